/*
 * Extends ListAdapter so each item position also yields a long header id and a header view, built
 * like getView from an optional convertView.
 */
package com.taldenex.tornetra.widget.stickylistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public abstract interface StickyListHeadersAdapter extends ListAdapter
{
  public abstract long getHeaderId(int position);

  public abstract View getHeaderView(int position, View convertView, ViewGroup parent);
}
