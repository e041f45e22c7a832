/*
 * Callback that BrowseStatusReceive calls with each browse broadcast it accepts, passing the
 * receiving context and intent.
 */
package com.taldenex.tornetra.receive;

import android.content.Context;
import android.content.Intent;

public interface ReceiveOnchange
{
	public void onchange(Context mContext, Intent intent);
}
