/*
 * Shows the notification list for one tab. Each time the view is built, a background task posts an
 * inquiry to the service, stores any new notifications in the local database, then refills the
 * shown list from that database. The list object notifs is shown by the adapter. The download
 * task's result handler and the broadcast receiver clear and refill it in place on the main
 * thread. A local broadcast reloads the list from the database alone, without the network. Every
 * resume except the first after a view build detaches and reattaches the fragment, which reruns
 * onCreateView and so starts a fresh download.
 */
package id.co.pelsavio.brispot.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import id.co.pelsavio.brispot.DetailNotifActivity;
import id.co.pelsavio.brispot.LoginActivity;
import id.co.pelsavio.brispot.MainActivity;
import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.adapter.NotificationListAdapter;
import id.co.pelsavio.brispot.model.NotificationItem;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifFragment extends Fragment implements SwipyRefreshLayout.OnRefreshListener {

	/**
	 * The list the adapter was built on; handleResult and refreshReceiver refill this same
	 * instance in place.
	 */
	private ArrayList<NotificationItem> notifs = new ArrayList<NotificationItem>();
	/**
	 * Built in onCreateView, which runs before onStart registers the receiver, so the receiver
	 * always finds it set.
	 */
	private NotificationListAdapter adapter;

	@Bind(R.id.list_view)
	ListView listV;
	@Bind(R.id.linear_progress_bar)
	ProgressBar pb;
	@Bind(R.id.swipe_refresh_layout)
	SwipyRefreshLayout swipeRefreshLayout;
	private SessionManager session;
	private DatabaseHelper db;
	/**
	 * Tab index read from the arguments in onCreate, so instances must come from newInstance or
	 * getArguments() returns null there.
	 */
	private int position;
	private NotificationItem selectedNotif;
	private boolean skipResume;
	/**
	 * Kept so a new download can cancel one still running.
	 */
	private NotifDownloadTask downloadTask;
	/**
	 * Wraps adapter so rows fade in; this wrapper, not adapter, is what the ListView and the
	 * download task use.
	 */
	private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter listAdapter;
	/**
	 * Handed to each download task, but that task reassigns its own reference, so this list itself
	 * is never filled.
	 */
	private ArrayList<NotificationItem> cachedNotifs = new ArrayList<NotificationItem>();

	/**
	 * Registers refreshReceiver for local "INTENT_FILTER" broadcasts; it stays registered until
	 * onStop() runs, so the two must stay paired.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// The intent filter defines which intent broadcasts will be watched.
		IntentFilter intentFilter = new IntentFilter("INTENT_FILTER");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver,
				intentFilter);
	}

	@Override
	public void onStop() {
		// Unregistering here matches the registration in onStart, so no broadcast reaches the
		// receiver while the fragment is stopped.
		super.onStop();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				refreshReceiver);
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			swipeRefreshLayout.setRefreshing(true);
			notifs.clear();
			adapter.notifyDataSetChanged();
			// Refills the same list the adapter holds, so clicks index the list shown.
			notifs.addAll(db.getNotifications());
			adapter.notifyDataSetChanged();
			swipeRefreshLayout.setRefreshing(false);
		}
	};

	/**
	 * Passes the tab index through the arguments bundle so that it survives the system recreating
	 * the fragment.
	 */
	public static NotifFragment newInstance(int position) {
		NotifFragment f = new NotifFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getArguments().getInt("position");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(
				R.layout.fragment_notif, container, false);

		ButterKnife.bind(this, v);

		// A new helper and session are made for each view build, since onResume's detach/attach
		// reruns this method.
		db = new DatabaseHelper(getActivity());
		session = new SessionManager(getActivity());
		// Cleared because the same list object outlives view rebuilds and would otherwise keep the
		// previous rows until the download finishes.
		notifs.clear();
		adapter = new NotificationListAdapter(getActivity(), pb, notifs);
		listAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(adapter);
		listAdapter.setAbsListView(listV);
		// This check only runs when assertions are enabled, so the call below would still fail if
		// getViewAnimator() were null.
		assert listAdapter.getViewAnimator() != null;
		listAdapter.getViewAnimator().setInitialDelayMillis(300);
		listV.setClipToPadding(false);
		listV.setDivider(null);
		// The divider drawable is removed but its height is kept as a gap of 8 dp between rows,
		// for example 16 px on a screen with density 2.0.
		listV.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
		listV.setFadingEdgeLength(0);
		listV.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		listV.setAdapter(listAdapter);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);

		listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The parameter position is the row index and shadows the field, hence
				// NotifFragment.this.position for the tab index below.
				selectedNotif = notifs.get(position);
				Intent i = new Intent(getActivity(), DetailNotifActivity.class);
				Bundle bundles = new Bundle();
				bundles.putString("position", String.valueOf(NotifFragment.this.position));
				bundles.putString("nik", selectedNotif.getNik());
				bundles.putString("nama", selectedNotif.getNama());
				bundles.putString("id", selectedNotif.getId());
				bundles.putString("type", selectedNotif.getType());
				i.putExtras(bundles);
				getActivity().startActivity(i);
				Toast.makeText(getActivity(), "Notif : " + selectedNotif.getType(), Toast.LENGTH_LONG).show();
			}
		});

		// Elevation is given in pixels here, not in dp.
		ViewCompat.setElevation(v, 50);

		// The first resume after the view is built skips the detach/reattach in onResume(), since the
		// download has just been started.
		skipResume = true;

		// Runs on every view build, including rebuilds caused by onResume and reloadFragment.
		startDownloadTask();

		return v;
	}

	/**
	 * Pulling from the bottom starts a new download; the progress bar, not the indicator, shows it.
	 */
	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// The indicator is shown and hidden at once, so the pull gesture ends right away while the
		// download continues.
		swipeRefreshLayout.setRefreshing(true);
		swipeRefreshLayout.setRefreshing(false);
		startDownloadTask();
	}

	@Override
	public void onResume() {
		super.onResume();

		if(skipResume){
			skipResume = false;
		}else{
			// Detach and reattach this fragment
			getFragmentManager().beginTransaction()
					.detach(this)
					.attach(this)
					.commit();
		}
	}

	/**
	 * Rebuilds the view the same way onResume does, which reruns onCreateView and starts a new
	 * download.
	 */
	public void reloadFragment(){
		// Detach and reattach this fragment
		getFragmentManager().beginTransaction()
				.detach(this)
				.attach(this)
				.commit();
	}

	private void startDownloadTask(){
		// cancel(true) interrupts the worker, so a pending Thread.sleep throws. A cancelled
		// AsyncTask calls onCancelled instead of onPostExecute, so handleResult does not run for
		// it.
		if (downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED)
			downloadTask.cancel(true);
		downloadTask = (NotifDownloadTask)
				new NotifDownloadTask(
						getActivity(),
						pb,
						getContext(),
						notifs,
						cachedNotifs,
						session,
						listAdapter).execute();
	}

	/**
	 * Non-static, so handleResult can reach the fragment's startActivity and getActivity. It
	 * reports progress as a percentage and returns 100 on success, -4 when the service answers
	 * 403, and -1 on any other answer or exception.
	 */
	public class NotifDownloadTask extends AsyncTask<Integer, Integer, Integer> {
		private Activity activity;
		private Context context;
		private ProgressBar progressBar;
		private String message;
		private ArrayList<NotificationItem> notifList;
		private ArrayList<NotificationItem> notifBackup;
		private SessionManager session;
		private DatabaseHelper db;
		private com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter adapter;
		private ServiceUrls urlProvider;

		@Override
		protected Integer doInBackground(Integer... res) {
			return downloadNotifList(res);
		}

		@Override
		protected void onPostExecute(Integer res) {
			handleResult(res);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			updateProgress(values);
		}

		public NotifDownloadTask(
				Activity activity,
				ProgressBar progressBar,
				Context context,
				ArrayList<NotificationItem> notifList,
				ArrayList<NotificationItem> notifBackup,
				SessionManager session,
				com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter adapter) {

			this.activity = activity;
			this.progressBar = progressBar;
			this.context = context;
			this.notifList = notifList;
			this.notifBackup = notifBackup;
			this.session = session;
			this.adapter = adapter;
			// A separate database helper from the fragment's, built from the given activity.
			this.db = new DatabaseHelper(this.activity);
			this.urlProvider = new ServiceUrls();
		}

		protected Integer downloadNotifList(
				Integer... res) {

			// Define initial result and set progress percentage
			Integer result = 0;
			publishProgress(1);

			// Send POST request with a json-based request
			HttpURLConnection urlConnection = null;
			// The inquiry is posted to the base URL itself; the operation is named in the JSON
			// body instead.
			String urlAddress = this.urlProvider.getBaseUrl();
			try {

				publishProgress(5);
				// Each of these 100 ms sleeps slows the task so every progress step stays visible.
				// There are six fixed sleeps plus one per returned item, so three items take at
				// least 900 ms.
				Thread.sleep(100);
				URL url = new URL(urlAddress);

				JSONObject postDataParams = new JSONObject();
				postDataParams.put("requestMethod", "inquiryListNotifikasi");
				postDataParams.put("user", session.getSessionString("pn"));
				postDataParams.put("branch", session.getSessionString("branch"));

				// The JSON is URL-encoded into a single form field named request.
				String request = "request=" + URLEncoder.encode(postDataParams.toString(), "UTF-8");

				publishProgress(6);
				Thread.sleep(100);

				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setDoOutput(true);
				urlConnection.setRequestMethod("POST");
				// The declared length must match the bytes written exactly. It does, because both
				// "request=" and the URL-encoded text are plain ASCII.
				urlConnection.setFixedLengthStreamingMode(request.getBytes().length);
				urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				urlConnection.setRequestProperty("Authorization","Bearer " + session.getSessionString("token"));

				publishProgress(7);
				Thread.sleep(100);
				PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
				out.print(request);
				out.close();

				publishProgress(10);
				Thread.sleep(100);
				String response = "";
				Scanner inStream = new Scanner(urlConnection.getInputStream());
				publishProgress(11);
				Thread.sleep(100);
				while (inStream.hasNextLine()) {
					// Lines are joined without separators, which a JSON parser tolerates.
					response += (inStream.nextLine());
				}

				publishProgress(11);
				Thread.sleep(100);
				JSONObject json = new JSONObject(response);
				if (json.getString("responseCode").equals("00")) {
					JSONArray jsonArray = json.getJSONArray("responseData");
					// The remaining 90 percent is shared among the items. With 3 items, percent is
					// 30 and the loop reports 11, 41 and 71 before the final 100. With no items
					// the loop never runs, and progress jumps straight to 100.
					double percent = ((double)90/Double.parseDouble(String.valueOf(jsonArray.length())));
					ArrayList<NotificationItem> newCachedNotifs = new ArrayList<NotificationItem>();
					for (int x = 0; x < jsonArray.length(); x++) {
						publishProgress(11 + (int) Math.floor(percent * (x)));
						Thread.sleep(100);
						// Any missing key below throws JSONException, which ends the whole
						// download with -1 even if earlier items were already inserted.
						JSONObject temp = new JSONObject(jsonArray.getString(x));

						NotificationItem item = new NotificationItem(
								temp.getString("id_host"),
								temp.getString("tipe"),
								temp.getString("title"),
								temp.getString("id_tipe"),
								"n",
								temp.getString("updated"),
								temp.getString("content"));

						// Items are matched by id_host: one already stored is skipped, not
						// updated, so repeated downloads add no duplicates.
						if(db.countNotificationsByHostId(temp.getString("id_host")) <= 0){
							db.insertNotification(item);
						}
					}
					result = 100;
					publishProgress(100);
					message = "Download list notif sukses.";
				} else if (json.getString("responseCode").equals("403")) {
					// -4 is the code handleResult treats as an expired session.
					result = -4;
					publishProgress(-1);
					message = "Download list notif gagal.";
				} else {
					result = -1;
					publishProgress(-1);
					message = json.getString("responseDesc");
				}
			} catch (ProtocolException e) {
				result = -1;
				publishProgress(-1);
				message = e.getLocalizedMessage();
			} catch (MalformedURLException e) {
				result = -1;
				publishProgress(-1);
				message = e.getLocalizedMessage();
			} catch (IOException e) {
				result = -1;
				publishProgress(-1);
				message = e.getLocalizedMessage();
			} catch (JSONException e) {
				result = -1;
				publishProgress(-1);
				message = e.getLocalizedMessage();
			} catch (InterruptedException e) {
				result = -1;
				publishProgress(-1);
				message = e.getLocalizedMessage();
			} catch (Exception e) {
				result = -1;
				publishProgress(-1);
				message = e.getLocalizedMessage();
			} finally{
				// Disconnects on every path, including exceptions thrown before the connection was
				// opened, in which case urlConnection is still null.
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			return result;
		}

		protected void handleResult(Integer res){
			super.onPostExecute(res);

			try {
				// res is an Integer, so equals compares values, unlike == on boxed numbers.
				if (res.equals(-1)) {
					progressBar.setProgress(0);
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				} else if (res.equals(-4)) {
					// Marks the session offline before returning to the login screen, which is
					// started with CLEAR_TOP.
					session.saveBoolean("offline", true);
					session.applyChanges();
					activity.finish();
					Intent i = new Intent(context, LoginActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				} else {
					progressBar.setProgress(res);
					notifList.clear();
					this.adapter.notifyDataSetChanged();
					// Reassigns only this task's field; the fragment's cachedNotifs list keeps its
					// old contents.
					notifBackup = this.db.getNotifications();
					// The list is refilled in place because the adapter holds this same object, as
					// do the fragment's click handler and receiver.
					for (NotificationItem notifItem : notifBackup) {
						notifList.add(notifItem);
					}
					this.adapter.notifyDataSetChanged();
					((MainActivity)getActivity()).refreshTabIcons();
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				}
			}catch (Exception e){
				progressBar.setProgress(0);
			}

		}

		protected void updateProgress(Integer... values){
			// A -1 from a failure shows as an empty bar, since ProgressBar clamps values below
			// zero.
			this.progressBar.setProgress(values[0]);
		}
	}

}
