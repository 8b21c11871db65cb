/*
 * Builds absolute URLs: input starting with "http" is parsed as-is, and anything else becomes the
 * file part under the protocol and host string resources.
 */
package com.beltetro.utility;

import android.content.Context;

import com.beltetro.view.custom.App;
import com.beltetro.view.custom.R;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlConstructor {
    public static String constructUrl(String url, Context context) {
        try {
            String protocol = App.getContext().getResources().getString(R.string.base_protocol);
            String host = App.getContext().getResources().getString(R.string.base_host);

            URL imageUrl = url.startsWith("http") ? new URL(url) :
                    new URL(protocol, host, url);
            url = imageUrl.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }
}
