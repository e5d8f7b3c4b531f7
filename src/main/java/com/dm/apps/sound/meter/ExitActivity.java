/*
 * Shows an exit screen that lists other apps fetched from a remote endpoint and lets the user quit
 * or return to the measurement screen. onCreate lays out the screen and, when a network is up,
 * starts AdDataExitFetch in the background. That task posts this app's package name, parses the
 * JSON reply into arrAdData, shuffles it into arraydata and signals data_handler. The handler runs
 * on the thread that built the activity and passes the list to showAd, which binds it through
 * ListViewAdapter; tapping a row asks for confirmation and opens the store page. The exit button
 * and the back key end the task and kill the process.
 */
package com.dm.apps.sound.meter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses lint warnings about APIs newer than the minimum SDK for the whole class.
 */
@SuppressLint("NewApi")
public class ExitActivity extends Activity implements View.OnClickListener {

	/**
	 * Holder of the row most recently bound by ListViewAdapter.getView; it is shared by all rows,
	 * so it only means something during a single getView call.
	 */
	RecordHolder recordHolder = null;
	private Context mContext;
	RelativeLayout btnlay_exit, btnlay_cancel;
	/**
	 * Filled by getAdDataExit with each parsed entry whose package differs from this app's; it is
	 * appended to and not cleared here.
	 */
	ArrayList<linkclass.AdData> arrAdData = new ArrayList<linkclass.AdData>();
	linkclass.AdData adData;
	/**
	 * Shuffled copy of arrAdData that the handler passes to showAd; doInBackground replaces it
	 * with a new list instead of editing it.
	 */
	ArrayList<linkclass.AdData> arraydata = new ArrayList<linkclass.AdData>();
	/**
	 * Indices already drawn during the shuffle, used to reject repeats.
	 */
	ArrayList<Integer> rands;
	ListView listView;
	String pakage_name;
	int success = 0;
	/**
	 * Raw body of the last reply; it stays null when no request has succeeded.
	 */
	String responseString;
	/**
	 * Endpoint that getAdDataExit posts to; an empty string skips the fetch entirely.
	 */
	String exitlink = "http://exitlinks.example/apps/exitlink.php";
	DisplayImageOptions image_loader_options;
	/**
	 * Shared loader instance, initialised in setContentView() before any row can be bound.
	 */
	protected ImageLoader image_loader = ImageLoader.getInstance();

	/** Handler to handle response */
	private Handler data_handler = new Handler() {
		// what 0 comes from a finished fetch and shows the list only when at least one ad survived
		// filtering. what 99, sent after an exception, falls through to default and leaves the
		// list empty.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (arraydata.size() > 0) {
					showAd(arraydata);
				}
				break;

			default:
				break;
			}
		}
	};

	private void callWhenAdNotVisible() {
	}

	/**
	 * Runs the fetch and shuffle off the main thread; its pre and post hooks only call through, so
	 * results reach the UI only through data_handler.
	 */
	private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				getAdDataExit();
				if (arrAdData.size() > 0) {
					Random rand = new Random();
					arraydata = new ArrayList<linkclass.AdData>(arrAdData.size());
					rands = new ArrayList<Integer>(arrAdData.size());
					// Shuffle the ads into arraydata without repeats
					for (int i = 0; i < arrAdData.size();) {
						int n = rand.nextInt(arrAdData.size());
						// Rejection sampling: random indices are drawn until each index has been
						// taken once, so every ad appears exactly once. With 3 ads, draws 2, 2, 0,
						// 1 give rands [2, 0, 1] and arraydata [ad2, ad0, ad1]; the repeated 2 is
						// skipped without advancing i.
						if (!rands.contains(n)) {
							rands.add(n);
							arraydata.add(arrAdData.get(n));
							i++;
						}
					}
				}
				// Sent even when nothing was parsed; the handler then does nothing because
				// arraydata is still empty.
				data_handler
						.sendMessage(data_handler
								.obtainMessage(0));
			} catch (Exception e) {
				// Any exception from the fetch or the shuffle ends up here.
				data_handler.sendMessage(data_handler
						.obtainMessage(99));
			}
			return null;
		}
	}

	/**
	 * Posts the package name as a form field, reads the body and turns each element of its "data"
	 * array into an AdData. Network and JSON errors are swallowed, so the caller sees only the
	 * entries added before a failure.
	 */
	private void getAdDataExit() {
		if (!exitlink.equals("")) {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Lifts StrictMode restrictions on the calling thread so the blocking HTTP call below
			// is not flagged.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			HttpPost httpPost = new HttpPost(exitlink);
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						3);
				nameValuePairs.add(new BasicNameValuePair("packagename",
						mContext.getPackageName()));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
						nameValuePairs);
				httpPost.setEntity(entity);
				try {
					// A failed request is discarded here, leaving responseString unchanged; the
					// JSON parse below still receives it.
					HttpResponse response = httpClient.execute(httpPost);
					responseString = EntityUtils.toString(response.getEntity());
				} catch (Exception e) {
					e.toString();
				}
				JSONObject json = new JSONObject(responseString);
				JSONArray jsonarray = json.getJSONArray("data");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject childJSONObject = jsonarray.getJSONObject(i);
					// getString throws JSONException for a missing field, which ends the loop at
					// that element and keeps only the earlier entries.
					String app_name = childJSONObject.getString("app_name");
					String app_desc = childJSONObject.getString("app_desc");
					String package_name = childJSONObject
							.getString("package_name");
					String app_icon = childJSONObject.getString("app_icon");
					// This app's own package name is trimmed, but the server's value is not; an
					// entry that matches is dropped so the app is not listed to itself.
					pakage_name = getApplicationContext().getPackageName()
							.trim();
					if (!package_name.equals(pakage_name)) {
						linkclass.AdData adData = new linkclass.AdData();
						adData.setApp_name(app_name);
						adData.setApp_desc(app_desc);
						adData.setPackage_name(package_name);
						adData.setApp_icon(app_icon);
						arrAdData.add(adData);
						adData = null;
						// Hands the list built so far to AdData.setArrAdDataExit after each kept
						// entry.
						linkclass.AdData.setArrAdDataExit(arrAdData);
					}
				}
			} catch (JSONException e) {
				e.toString();
			} catch (IOException e) {
				e.toString();
			}
		}
	}

	/**
	 * Binds each AdData to a row of the given layout; data is the same list given to the
	 * superclass, so counts and positions agree.
	 */
	private class ListViewAdapter extends ArrayAdapter<linkclass.AdData> {

		int layoutResourceId;
		ArrayList<linkclass.AdData> data = new ArrayList<linkclass.AdData>();
		Context context;

		public ListViewAdapter(Context mcontext, int resourceId,
				ArrayList<linkclass.AdData> items) {
			super(mcontext, resourceId, items);
			this.layoutResourceId = resourceId;
			this.context = mcontext;
			this.data = items;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View row = convertView;

			// Only a fresh row is inflated and has its child views looked up; a recycled row
			// carries its holder as its tag. The icon animation therefore starts only when a row
			// is first created.
			if (row == null) {
				final LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);
				recordHolder = new RecordHolder();
				recordHolder.appIcon = (ImageView) row
						.findViewById(R.id.appicon);
				recordHolder.appRating = (ImageView) row
						.findViewById(R.id.apprating);
				recordHolder.appName = (TextView) row.findViewById(R.id.appname);
				recordHolder.appDescription = (TextView) row
						.findViewById(R.id.appdescription);
				final Animation animation = AnimationUtils.loadAnimation(
						context, R.anim.adlist);
				recordHolder.appIcon.startAnimation(animation);
				row.setTag(recordHolder);
			} else {
				recordHolder = (RecordHolder) row.getTag();
			}
			final linkclass.AdData ad = data.get(position);
			// Loads the icon URL asynchronously with the options built in setContentView(), which
			// use the loading placeholder while fetching, for an empty URI and on failure.
			image_loader.displayImage(ad.getApp_icon(),
					recordHolder.appIcon, image_loader_options);
			recordHolder.appName.setText(ad.getApp_name());
			recordHolder.appDescription.setText(ad.getApp_desc());
			// The font asset is loaded again on every bind.
			Typeface face = Typeface.createFromAsset(context.getAssets(),
					"Aller_Rg.ttf");
			recordHolder.appName.setTypeface(face);
			recordHolder.appDescription.setTypeface(face);
			recordHolder.appName.setTextSize(18);
			recordHolder.appDescription.setTextSize(12);
			recordHolder.appRating.setImageResource(R.drawable.ad_star3);
			Random rand = new Random();
			// Picks a rating image at random on each bind, so a recycled row can show a different
			// rating after scrolling.
			int n = rand.nextInt(2);
			switch (n) {
			case 0:
				recordHolder.appRating.setImageResource(R.drawable.ad_star3);
				break;
			case 1:
				recordHolder.appRating.setImageResource(R.drawable.ad_star2);
				break;
			case 2:
				recordHolder.appRating.setImageResource(R.drawable.ad_star1);
				break;
			default:
				recordHolder.appRating.setImageResource(R.drawable.ad_star3);
				recordHolder = (RecordHolder) row.getTag();
				break;
			}
			return row;
		}
	}

	static class RecordHolder {
		ImageView appIcon;
		ImageView appRating;
		TextView appName;
		TextView appDescription;
	}

	/**
	 * Binds data to the list and handles taps; the click handler indexes the same list, so a
	 * position maps directly to the tapped ad.
	 */
	private void showAd(final ArrayList<linkclass.AdData> data) {
		int i = 1;
		if (i != 0) {
			listView = (ListView) findViewById(R.id.listView1);
			ListViewAdapter adapter = new ListViewAdapter(this,
					R.layout.listitem_exit, data);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					gotoAppStore(data.get(position).getApp_name(),
							data.get(position).getPackage_name());
				}
			});
		} else {
			callWhenAdNotVisible();
		}
	}

	/**
	 * Asks for confirmation in a dialog that cannot be cancelled. Yes first tries the store app's
	 * market scheme and, when no activity handles it, falls back to the web page for the same
	 * package id; No only dismisses.
	 */
	private void gotoAppStore(String app_name, final String package_name) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				mContext);
		alertDialogBuilder.setTitle(app_name);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder
				.setMessage(
						"Are you sure you want to open " + app_name + " in Play Store?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();

								try {
									mContext.startActivity(new Intent(
											Intent.ACTION_VIEW, Uri
													.parse("market://details?id="
															+ package_name)));
								} catch (ActivityNotFoundException anfe) {
									mContext.startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("http://play.google.com/store/apps/details?id="
													+ package_name)));
								}
							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Takes no arguments, unlike the framework method. It must run after setContentView(int) so
	 * the button lookups find their views, and after mContext is set because the fetch it starts
	 * reads it.
	 */
	private void setContentView() {
		btnlay_exit = (RelativeLayout) findViewById(R.id.btnlay_exit);
		btnlay_cancel = (RelativeLayout) findViewById(R.id.btnlay_cancel);

		btnlay_exit.setOnClickListener(this);
		btnlay_cancel.setOnClickListener(this);

		/**
		 * Inner Ad Coding For Exit Screen
		 */
		image_loader.init(ImageLoaderConfiguration.createDefault(this));
		image_loader_options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.exit_sample_loading)
				.showImageForEmptyUri(R.drawable.exit_sample_loading)
				.showImageOnFail(R.drawable.exit_sample_loading)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		String mess;
		// Without a connection no fetch starts and the list stays empty; the user only sees the
		// alert.
		boolean isnet = isOnline();
		if (isnet) {
			new AdDataExitFetch().execute();
		} else {
			mess = "Please Check Internet Connection!!!!";
			dialog_message(mess);
		}

	}

	/**
	 * Exit moves the task to the back, finishes, kills the process and exits the VM. Cancel opens
	 * the main measurement screen and removes this one from the back stack.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnlay_exit:
			moveTaskToBack(true);
			finish();
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
			System.exit(0);

			break;
		case R.id.btnlay_cancel:
			Intent i = new Intent(getApplicationContext(),
					activity_SmartSoundMeasurement.class);
			startActivity(i);
			finish();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_exit);
		mContext = this;
		setContentView();
	}

	/**
	 * Returns true only when an active network exists and reports connecting or connected,
	 * available and connected; with no active network it returns false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Shows an alert that cannot be cancelled; only the OK button closes it.
	 */
	public void dialog_message(String mess) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Alert !");
		alertDialog.setMessage(mess);
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * Back behaves like the exit button and kills the process after the default back handling.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		moveTaskToBack(true);
		finish();
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
		System.exit(0);
	}
}
