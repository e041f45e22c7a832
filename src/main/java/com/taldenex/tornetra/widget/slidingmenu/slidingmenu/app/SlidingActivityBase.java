/*
 * Declares what an activity hosting a SlidingMenu exposes: access to the menu, the behind view set
 * from a layout resource or a View with optional layout parameters, an action bar sliding flag,
 * and calls to show content, menu or secondary menu, or toggle.
 */
package com.taldenex.tornetra.widget.slidingmenu.slidingmenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.taldenex.tornetra.widget.slidingmenu.slidingmenu.SlidingMenu;

public abstract interface SlidingActivityBase
{
  public abstract SlidingMenu getSlidingMenu();

  public abstract void setBehindContentView(int layoutResId);

  public abstract void setBehindContentView(View view);

  public abstract void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

  public abstract void setSlidingActionBarEnabled(boolean enabled);

  public abstract void showContent();

  public abstract void showMenu();

  public abstract void showSecondaryMenu();

  public abstract void toggle();
}
