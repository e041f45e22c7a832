package com.taldenex.tornetra.ui.ticket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.bean.User;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.ui.ticket.bean.LockSeatHander;
import com.taldenex.tornetra.ui.ticket.util.Analysis;
import com.taldenex.tornetra.ui.ticket.xmlrpc.android.Net;
import com.tornetra.sns.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.api.ApiServer;
import stub.ticket.TicketServer;

/**
 * What the ticket tests share: both stand-ins (JSON API and ticket XML-RPC), user 1001 logged in as
 * the app's login saves him, and reading the toasts and dialogs the screens show.
 */
class TicketFlow {
	final ApiServer api = ApiServer.start();
	final TicketServer tickets = TicketServer.start();
	private final java.util.List<ActivityController<?>> screens = new java.util.ArrayList<ActivityController<?>>();

	TicketFlow() {
		// the city the screens start from is a static the city screens change
		AppConstant.currentCityID = "1";
		AppConstant.currentCityName = "北京";
	}

	void stop() {
		for (ActivityController<?> c : screens) {
			if (!c.get().isDestroyed()) c.pause().stop().destroy();
		}
		PayTask.setNextResultStatus(null);
		LocationClient.setTestLocation(null);
		if (ticketsUp) tickets.stop();
		api.stop();
	}

	private boolean ticketsUp = true;

	/** Stops the ticket stand-in but keeps the app pointed at its closed port, so calls fail here. */
	void ticketsDown() {
		tickets.stop();
		ticketsUp = false;
		System.setProperty(TicketServer.URL_PROPERTY, tickets.url());
	}

	/** 1001 (小林) logs in: his auth token is what the ticket server knows him by */
	User login() {
		JsonObject u = api.data().user("1001");
		User user = new User();
		user.setUid("1001");
		user.setLoginCode(u.get("loginCode").getAsString());
		user.setAuth(u.get("auth").getAsString());
		user.setPhone(u.get("phone").getAsString());
		user.setName(u.get("name").getAsString());
		TornetraApp.getInstance().saveUser(user);
		return user;
	}

	String auth() {
		return api.data().user("1001").get("auth").getAsString();
	}

	/** Starts a screen with the intent its caller built (the component is set here when missing). */
	<T extends Activity> T open(Class<T> screen, Intent intent) {
		intent = new Intent(intent).setClass(RuntimeEnvironment.getApplication(), screen);
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		screens.add(c);
		return c.get();
	}

	/** Hands a screen the result of the screen it started with this intent. */
	static void result(Activity caller, Intent started, int code, Intent data) {
		shadowOf(caller).receiveResult(started, code, data);
	}

	/** Text of the last toast (the screens' own toast view or a plain one). */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) return null;
		View v = t.getView();
		TextView text = v != null ? (TextView) v.findViewById(R.id.action_text) : null;
		return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Message of the last dialog the payment screens showed. */
	static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/**
	 * Locks seats of a showing the way SeatConfirmActivity does (Net.lockSeat, LockSeatHander) and
	 * returns the extras it passes to OrderSureActivity.
	 */
	Bundle lockSeats(String showId, String price, String... seats) throws Exception {
		LockSeatHander h = new LockSeatHander();
		Analysis.parser(h, Net.lockSeat(auth(), showId, String.join(",", seats), ""));
		Bundle b = new Bundle();
		b.putInt("seating", seats.length);
		b.putString("from", "SeatConfirmActivity");
		b.putSerializable("lockSeat", h.lockSeat);
		b.putString("price", price);
		return b;
	}
}
