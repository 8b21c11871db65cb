/*
 * Talks to the shop server over HTTP GET, turns its JSON replies into list items and map points,
 * and sends orders. Request paths come from Constants, and getURLByQuery makes them absolute from
 * the protocol and host resources. getJSONString then downloads the body, and the parse methods
 * accept either a bare JSON array or an object holding a rows array. Errors are logged and end in
 * empty or partial results rather than exceptions. It also checks connectivity and loads map
 * points through a provider class named in resources.
 */
package com.beltetro.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.beltetro.entity.GMapInfo;
import com.beltetro.entity.ListItem;
import com.beltetro.view.custom.App;
import com.beltetro.view.custom.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

	/**
	 * Appended after the list query and followed by the URL-encoded search text.
	 */
	public static final String FILTER_TEXT = "&filter_text=";

	public List<GMapInfo> loadGmapInfos() {
		// The template has no format slots, so the empty argument is ignored and the path is used
		// as it is.
		String path = String.format(Constants.getGmapPointsUrls(App.getContext()),"");
		String jsonStr = getURLByQuery(path);
		jsonStr = getJSONString(jsonStr);
		List<GMapInfo> infos = new ArrayList<GMapInfo>();
		try {
			if(jsonStr.length()>0) {
				JSONArray menuObject;
				try {
					menuObject = new JSONArray(jsonStr);
				} catch(JSONException jse) {
					JSONObject obj = new JSONObject(jsonStr);
					menuObject = obj.getJSONArray("rows");
				}
				Log.i(getClass().getSimpleName(),""+menuObject.length());
				for(int i=0;i<menuObject.length();i++) {
					JSONObject objItem = menuObject.getJSONObject(i);
					GMapInfo info = new GMapInfo();
					
					try {
						// A missing or non-numeric ID leaves the point without an id but still
						// keeps it.
						Integer id = Integer.parseInt(objItem.getString("ID"));
						info.setId(id);
					} catch(Throwable t) {
						
					}
					// These three fields are required: if one is missing, the exception reaches
					// the outer catch, ending the loop and returning only the points parsed before
					// it.
					info.setPhoneNumber(objItem.getString("PHONE"));
					info.setAddress(objItem.getString("ADRESS"));
					info.setDescription(objItem.getString("NAME"));
					try {
						// Coordinates are set only when both parse; a bad value leaves both unset.
						double latitude = Double.parseDouble(objItem.getString("LAT"));
						double longitude = Double.parseDouble(objItem.getString("LON"));
						info.setLatitude(latitude);
						info.setLongitude(longitude);
					} catch(Throwable t) {
						
					}
					
					infos.add(info);
				}
			}
		} catch(Exception e) {
			String msg = "Error in getting json "+e.getMessage();
			Log.e(getClass().getSimpleName(),msg);
		}
		return infos;
	}

	public List<ListItem> getItems(int parentId, int offset, int limit, String searchText) {
		int start = offset;
		// Computes the inclusive last index of the page, with offset 0 counted as 1. With limit
		// 20, offset 0 gives from=0 and to=20, while offset 20 gives from=20 and to=39.
		int end = (offset==0?1:offset)+limit-1;
		String qS = String.format(Constants.getGetListTemplate(App.getContext()),parentId,start,end);
		if(searchText != null && searchText.length()>0) {
			// Search text is URL-encoded so that spaces and ampersands cannot break the query.
			qS += FILTER_TEXT + encodeQueryComponent(searchText);
		}
		return getItemsByQuery(qS);
	}
	
	public ListItem getSingleItem(int id) {
		String qS = String.format(Constants.getGetSingleItemTemplate(App.getContext()),id);
		ArrayList<ListItem> elems = getItemsByQuery(qS);
		ListItem result = null;
		// Takes the first parsed item, or null when the request or parsing produced none.
		if(elems != null && elems.size()>0) {
			result = elems.get(0);
		}
		return result;
	}

	/**
	 * Downloads the query and maps each JSON row to a ListItem. Only id is required, and other
	 * keys are read when present. A parse failure that escapes the per-field guards aborts the
	 * loop and returns the items read so far.
	 */
	ArrayList<ListItem> getItemsByQuery(String query) {
		ArrayList<ListItem> items = new ArrayList<ListItem>();
		String jsonStr = JSONHelper.getURLByQuery(query);
		jsonStr = getJSONString(jsonStr);
		try {
			if(jsonStr.length()>0) {
				JSONArray menuObject;
				JSONObject obj;
				try{
					menuObject = new JSONArray(jsonStr);
				} catch(JSONException jse) {
					obj = new JSONObject(jsonStr);
					menuObject = obj.getJSONArray("rows");
				}
				Log.i(getClass().getSimpleName(),""+menuObject.length());
				for(int i=0;i<menuObject.length();i++) {
					ListItem item = new ListItem();
	 				obj = menuObject.getJSONObject(i);
						// A missing id key throws and ends parsing, while an empty or non-numeric
						// id leaves the item's id unset.
						String idStr = obj.getString("id");
						if(idStr.length()>0) {
							try {
								int id = Integer.parseInt(idStr);
								item.setId(id);
							} catch(Throwable t) {
								
							}
						}
						
						if(obj.has("parent")) {
							String parentIdStr = obj.getString("parent");
							if(parentIdStr.length()>0) {
								try{
									int parentId = Integer.parseInt(parentIdStr);
									item.setParentId(parentId);
								} catch(Throwable t) {
									
								}
							}
						}
						
						if(obj.has("weight")) {
							String weightStr = obj.getString("weight");
							if(weightStr.length()>0) {
								try{
									int weight = Integer.parseInt(weightStr);
									item.setSortWeight(weight);
								} catch(Throwable t) {
									
								}
							}
						}
						
						if(obj.has("count(ft.id)")) {
							String countStr = obj.getString("count(ft.id)");
							if(countStr.length()>0) {
								try{
									// The count is read through Base64Decoder rather than as a
									// plain number, and it may later be replaced by the photo
									// count.
									int pictureNumber = Base64Decoder.decodeInt(countStr);
									item.setPictureNumber(pictureNumber);
								} catch(Throwable t) {
									
								}
							}
						}
						
						if(obj.has("title")) {
							String title = obj.getString("title");
							item.setName(translateHtmlSymbols(title));
						}
						if(obj.has("desc")) {
							String desc = obj.getString("desc");
							String translated = translateHtmlSymbols(desc);
							item.setDescription(translated);
						}
						
						if(obj.has("price")) {
							// A non-numeric price throws NumberFormatException, which is caught by
							// the outer catch and stops parsing.
							item.setPrice(Float.parseFloat(obj.getString("price")));
						}
						
						if(obj.has("icon")) {
							item.setPictureUrl(obj.getString("icon"));
						}
						
						if(obj.has("status")) {
							item.setStatus(obj.getString("status"));
						}
						
						if(obj.has("foto")) {
							Object foto = obj.get("foto");
							// A single string counts as one picture and is stored directly. An
							// array keeps only its string elements, serialized together, and their
							// count becomes the picture number.
							if(foto instanceof String) {
								item.setPictureNumber(1);
								item.setBigPictureUrls(foto.toString());
							}
							if(foto instanceof JSONArray) {
								JSONArray array = (JSONArray)foto;
								List<String> strings = new ArrayList<String>();
								for(int k=0;k<array.length();k++) {
									Object e = array.get(k);
									if(e instanceof String) {
										strings.add(e.toString());
									}
								}
								String bp = StringArraySerializer.serializeStringsArray(strings.toArray(new String[strings.size()]));
								item.setPictureNumber(strings.size());
								item.setBigPictureUrls(bp);
							}
						}
						// Same handling under the alternative key; when both keys are present this
						// one runs last and its values win.
						if(obj.has("photo")) {
							Object foto = obj.get("photo");
							if(foto instanceof String) {
								item.setPictureNumber(1);
								item.setBigPictureUrls(foto.toString());
							}
							if(foto instanceof JSONArray) {
								JSONArray array = (JSONArray)foto;
								List<String> strings = new ArrayList<String>();
								for(int k=0;k<array.length();k++) {
									Object e = array.get(k);
									if(e instanceof String) {
										strings.add(e.toString());
									}
								}
								String bp = StringArraySerializer.serializeStringsArray(strings.toArray(new String[strings.size()]));
								item.setPictureNumber(strings.size());
								item.setBigPictureUrls(bp);
							}
						}
						
						// Falls back to the first big picture as the thumbnail when no icon was
						// given.
						if((item.getPictureUrl() == null || item.getPictureUrl().length() == 0) && item.getBigPictureUrls() != null) {
							String[] urls = StringArraySerializer.deserializeStringsArray(item.getBigPictureUrls());
							if(urls.length>0) {
								item.setPictureUrl(urls[0]);
							}
						}
						
						items.add(item);
					}
				}
		} catch(Exception e) {
			String msg = "Error in getting json "+e.getMessage();
			Log.e(getClass().getSimpleName(),msg);
		}
		return items;
	}

	// Downloads the response body of the given url as a single string
	private String getJSONString(String url) {
		StringBuilder result = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// Any non-200 status or IO failure leaves the result empty, which callers treat as no
			// data.
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity(); 
				InputStream content = entity.getContent();
				// Closed on a read error too
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(content));
					String line;
					while ((line = reader.readLine()) != null) {
						result.append(line);
					}
				} finally {
					content.close();
				}
			} else {
				Log.e("Status code = "+statusCode, "Failed to download file");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	public static String getURLByQuery(String query) {
		URI uri;
		URL url = null;
		try {
			String protocol = App.getContext().getResources().getString(R.string.base_protocol);
			String host = App.getContext().getResources().getString(R.string.base_host);
			// Only the part before '?' goes through URI, which percent-encodes the path. The query
			// is appended unchanged because its components are already encoded where needed.
			int queryStart = query.indexOf('?');
			String path = queryStart >= 0 ? query.substring(0, queryStart) : query;
			String queryPart = queryStart >= 0 ? query.substring(queryStart) : "";
			uri = new URI(protocol, host, path, null);
			url = new URL(uri.toURL().toString() + queryPart);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return url.toString();
	}

	public static String encodeQueryComponent(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	private String translateHtmlSymbols(String input) {
		// "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;" and not "<". The patterns contain
		// no regex metacharacters.
		return input != null ? input.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&quot;", "\"").replaceAll("&amp;", "&") : null;
	}

	public boolean isLeaf(ListItem item) {
		// Any price that is not negative, including zero, counts as a leaf.
		return !(item.getPrice() < 0);
	}
	
	/**
	 * Returns null when there are no items, an empty string when the request gives no usable
	 * reply, and otherwise the rows status or the order_id.
	 */
	public String makeOrder(List<ListItem> items,Map<String,String> arguments) {
		String response = null;
		if(items != null && items.size()!=0) {
			response = "";
			String itemsQ = buildItemsQuery(items);
			if(itemsQ != null && itemsQ.length() > 0) {
				StringBuilder res = initUserCred(arguments);
				// For one item with id 5 and quantity 2, the query is the checkout path, then
				// &qty%5B5%5D=2&, then the encoded user fields, each followed by &.
				String result = Constants.getPostOrderTemplate(App.getContext()) + Constants.AND + itemsQ + Constants.AND + res.toString();
				String jsonStr = getJSONString(JSONHelper.getURLByQuery(result));
				try {
					if(jsonStr.length()>0) {
						JSONObject menuObject = new JSONObject(jsonStr);
						if(menuObject != null) {
							// A rows object carries a status. Otherwise the reply must hold
							// order_id, and if it is absent the exception goes to the catch and
							// leaves the empty string.
							if(menuObject.has("rows")) {
								JSONObject rows = menuObject.getJSONObject("rows");
								if(rows != null) {
									response = rows.getString("status");
								}	
							} else {
								Object order_id = menuObject.get("order_id");
								if(order_id != null) {
									response = order_id.toString();
								}
							}
						}
					}
				} catch(Exception e) {
					String msg = "Error in getting json "+e.getMessage();
					Log.e(getClass().getSimpleName(),msg);
				}
			}
		}
		return response;
	}
	
	private String buildItemsQuery(List<ListItem> items) {
		StringBuilder sb = new StringBuilder();
		if(items != null && items.size() > 0) {
			for(int i=0;i<items.size();i++) {
				ListItem elem = items.get(i);
				// The bracketed key is encoded as a whole, so qty[5] is sent as qty%5B5%5D.
				sb.append(encodeQueryComponent(Constants.PRODUCT_ID + "[" + elem.getId() + "]"));
				sb.append(Constants.EQ_SYMB);
				sb.append(elem.getQuantity());
				if(i<items.size()-1) {
					sb.append(Constants.AND);
				}
			}
		}
		return sb.toString();
	}
	
	private StringBuilder initUserCred(Map<String,String> map) {
		StringBuilder res = new StringBuilder();
		// Each pair ends with &, so the query has a trailing separator; the pairs follow the map's
		// iteration order.
		for(String key:map.keySet()) {
			 res.append(encodeQueryComponent(key));
			 res.append(Constants.EQ_SYMB);
			 res.append(encodeQueryComponent(String.valueOf(map.get(key))));
			 res.append(Constants.AND);
		}
		return res;
	}
	
	public static boolean checkConn(Context ctx) {
		ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
		// True only when an active network exists and is both connected and available.
		return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();
	}
	
	public List<GMapInfo> getListOfShopCoords(Context ctx) {
		List<GMapInfo> infosList = new ArrayList<GMapInfo>();
		try {
			
			// The provider class is named in resources and created through its no-argument
			// constructor, and it must implement IGmapInfoProvider. Any failure, including a
			// missing class or a bad cast, yields an empty list.
			String className = ctx.getResources().getString(R.string.gmap_loader_class);
			
			Class<?> aClass = Class.forName(className);
			
			IGmapInfoProvider provider = (IGmapInfoProvider)aClass.newInstance();
			
			List<GMapInfo> gMapInfos = provider.provideInfos();
			infosList.addAll(gMapInfos);
		} catch(Throwable exc) {
			exc.printStackTrace();
		}
		
		return infosList;
	}
	
	private List<GMapInfo> provideMapInfo() {
		List<GMapInfo> infos = new ArrayList<GMapInfo>();
		
		GMapInfo i1 = new GMapInfo();
		i1.setLatitude(59.927863);
		i1.setLongitude(30.341973);
		i1.setName("Основной магазин");
		i1.setAddress("Санкт-Петербург, ул. Примерная, д. 1, оф. 1 ");
		i1.setWorktime("Пн-Пт: 11:00-20:00 Сб-Вс: 12:00-19:00");
		i1.setDescription("+7 (000) 000-00-01 +7 (000) 000-00-02 +7 (000) 000-00-03 +7 (000) 000-00-04");
		
		infos.add(i1);
		
		return infos;
	}
}
