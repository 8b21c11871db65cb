/*
 * A fragment whose view is built by reflection from a View class with a one-argument Context
 * constructor. When that class extends AbstractTabbedView, the view also receives the tab's
 * parameters, the tab folder and the tab name. Such a view then gets the fragment's pause, stop,
 * resume and destroy-view events.
 */
package com.beltetro.view.tabs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltetro.view.updated.AbstractTabbedView;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class CustomFragment extends Fragment
{
	private View view;
	private Class viewClazz;
	private Serializable[] params;
	private ITabFolder folder;

	private String tabName;

	/**
	 * Leaves the view class null, so onCreateView produces no view.
	 */
	public CustomFragment()
	{
	}

	public CustomFragment(Class viewClass, String name, Serializable[] paramValues, ITabFolder folder)
	{
		this.viewClazz = viewClass;
		this.tabName = name;
		this.params = paramValues;
		this.folder = folder;
	}

	// Creates the tab view through its (Context) constructor
	protected View instantiateView() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException,
			java.lang.InstantiationException
	{
		View view = null;
		if (viewClazz == null)
		{

		}
		else
		{
			// Needs a constructor declared with exactly one Context parameter; a class without one
			// throws NoSuchMethodException, which onCreateView turns into a null view.
			Constructor constructor = viewClazz.getDeclaredConstructor(Context.class);
			view = (View) constructor.newInstance(getActivity());

			boolean isTabbedView = AbstractTabbedView.class.isAssignableFrom(viewClazz);
			// init and then initBadge run right after construction, before the view is returned to
			// the fragment.
			if (isTabbedView)
			{
				((AbstractTabbedView) view).init(params, folder, tabName, getActivity());
				((AbstractTabbedView) view).initBadge();
			}
		}
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// Each reflection failure is printed and the fragment gets no view; view is reset to null,
		// so the lifecycle forwarding below skips it.
		try
		{
			this.view = instantiateView();
			return view;
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace(System.err);
			this.view = null;
			return null;
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace(System.err);
			this.view = null;
			return null;
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace(System.err);
			this.view = null;
			return null;
		}
		catch (java.lang.InstantiationException e)
		{
			e.printStackTrace(System.err);
			this.view = null;
			return null;
		}
	}

	/**
	 * Releases the tab view's caches and then its drawables through the host's unbindDrawables, so
	 * the host must be a CommonTabActivity.
	 */
	public void clear()
	{
		if (view instanceof AbstractTabbedView)
			((AbstractTabbedView) view).onDestroyCaches();

		((CommonTabActivity) getActivity()).unbindDrawables(view);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (view instanceof AbstractTabbedView)
		{
			((AbstractTabbedView) view).onPause();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if (view instanceof AbstractTabbedView)
		{
			((AbstractTabbedView) view).onStop();
		}
	}

	@Override
	public void onDestroyView()
	{
		// The view is told before the fragment's own view is torn down.
		if (view instanceof AbstractTabbedView)
		{
			((AbstractTabbedView) view).onDestroy();
		}
		super.onDestroyView();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (view instanceof AbstractTabbedView)
		{
			((AbstractTabbedView) view).onResume();
		}
	}
}
