/*
 * Shows a grid of members fetched from the server, with paging, search, and connect/disconnect
 * actions on each member. onCreateView builds the views, reads the user's batch from preferences
 * and starts the first load, and onResume attaches the pull-to-refresh handling. Pulling from the
 * top reloads the list from the start, pulling from the bottom appends the next offset, and
 * searching swaps the grid over to a separate result list. The searchAble flag records which list
 * the grid currently shows, which affects item clicks and refresh behaviour. Network callbacks
 * switch the screen between progress, content and error states through showInternetNotAvailable.
 */
package com.nu.fan.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nu.fan.NUFanClubApplication;
import com.nu.fan.R;
import com.nu.fan.constants.Constants;
import com.nu.fan.dto.Member;
import com.nu.fan.listeners.MembersListener;
import com.nu.fan.listeners.OnBackPressListener;
import com.nu.fan.network.interfaces.NetworkManagerInterface;
import com.nu.fan.network.utils.NetworkUtils;
import com.nu.fan.ui.activities.DashboardActivity;
import com.nu.fan.ui.activities.ProfileActivity;
import com.nu.fan.ui.activities.ProfileFeedsActivity;
import com.nu.fan.ui.adapters.MembersGridAdapter;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.net.URLEncoder;
import java.util.ArrayList;

public class MembersFragment extends Fragment implements OnBackPressListener{

	private View parentView;
	private MembersGridAdapter customGrid;
	private ProgressBar mProgressView;
	private SwipyRefreshLayout swipeRefreshLayout;
	/**
	 * Offset sent as the page parameter of the members request; a top refresh resets it to 0 and
	 * each bottom pull adds 100.
	 */
	private int count = 1;
	private SearchView searchView;
	private TextView tvConnect,tvRetry;
	/**
	 * Main member list; it is replaced by a full reload and extended by a bottom pull.
	 */
	private ArrayList<Member> memAl = new ArrayList<>();
	/**
	 * True while the grid shows search results instead of memAl. Refresh gestures are ignored in
	 * this state, and item clicks read from the search list.
	 */
	private boolean searchAble = false;
	private ArrayList<Member> seachredMembersAL = new ArrayList<>();
	/**
	 * Empty when no batch is stored, in which case the batch filter is left out of member
	 * requests.
	 */
	private String userBatch = "";
	private View serverUnavailable;
	GridView membersGrid;
	
	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR2)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		try {
			// The inflated view is kept across calls, so a recreated view hierarchy reuses the
			// same layout rather than inflating it again.
			if(parentView == null){
				parentView = inflater.inflate(R.layout.fragment_members, container, false);
			}
			initViews(parentView);

			initOnClickListeners();
			SharedPreferences sharedPreferences = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
			userBatch = sharedPreferences.getString("batch", "");
			if(NetworkUtils.isNetworkAvailable(getContext()))
				initWebRequestFeeds();
			else
				showInternetNotAvailable(true,false);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return parentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		swipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				// Paging does not apply to search results, so the spinner is stopped without
				// making a request.
				if(searchAble){
					swipeRefreshLayout.setRefreshing(false);
				}else{
					if (direction == SwipyRefreshLayoutDirection.TOP) {
						// With count at 0, the reload asks for the first page, and its result
						// replaces memAl entirely.
						count = 0;
						initWebRequestFeeds();
					} else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
						// Pull from the bottom loads the next page of members
						count = count + 100;
						// The overload takes the offset as a parameter, for example 100 after the
						// first bottom pull from 0.
						initWebRequestFeeds(count);
					}
				}
			}
		});
	}

	private void initOnClickListeners() {
		try {

			tvRetry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if(NetworkUtils.isNetworkAvailable(getContext()))
						initWebRequestFeeds();
					else
						showInternetNotAvailable(true,false);

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		membersGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
				// When hosted in ProfileFeedsActivity, taps do nothing and no profile is opened.
				if(!(getActivity() instanceof ProfileFeedsActivity)) {
					Intent intent = new Intent(getActivity(), ProfileActivity.class);
					
					// The position indexes whichever list is showing. Search results give their
					// uid through getUid, while main-list members give it through getMemberId.
					if(searchAble)
						intent.putExtra("uid", seachredMembersAL.get(i).getUid());
					else
						intent.putExtra("uid", memAl.get(i).getMemberId());
							
					getActivity().startActivity(intent);
				}
			}
		});

	}

	private void initViews(View view) {
		mProgressView = (ProgressBar) view.findViewById(R.id.progress_bar);
		serverUnavailable = view.findViewById(R.id.server_unavailable);
		membersGrid = (GridView) view.findViewById(R.id.members_grid);
		searchView = (SearchView) view.findViewById(R.id.search_view_members);
		swipeRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipe_refresh);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			membersGrid.setNestedScrollingEnabled(true);
		}
		tvConnect = (TextView) view.findViewById(R.id.tv_connect);
		tvRetry = (TextView) view.findViewById(R.id.tv_retry);
		
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {

				// Only queries of three or more characters are sent, so a one- or two-character
				// submit is ignored.
				if(s.length() > 2)
					initWebRequestSearch(s);

				return true;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				// Clearing the query rebuilds the adapter over memAl and leaves search mode.
				if(s.length() == 0)
					loadData();
				return true;
			}
		});

	}

	/**
	 * Builds an adapter over memAl whose connect and disconnect taps call the matching requests,
	 * but does not attach it; loadData does that.
	 */
	private void loadGrid() {

			customGrid = new MembersGridAdapter(getActivity(), memAl, new MembersListener() {
				@Override
				public void onConnectMember(String uid, TextView tvConnect) {
					initWebRequestMembersConnection(uid, tvConnect);
				}

				@Override
				public void onDisconnectMember(String uid, TextView tvConnect) {
					initWebRequestMembersDisconnect(uid, tvConnect);
				}
			});

			
	}

	private void initWebRequestSearch(String searchText){
		try {
			// Shows the progress bar and hides the grid while the search runs.
			showInternetNotAvailable(false, true);
			NUFanClubApplication.mNetManager.networkSubmitRequest(new NetworkManagerInterface() {
				@Override
				public void onSuccess(Object networkResponse) {
					searchAble = true;
					showInternetNotAvailable(false, false);
					// The response text is parsed as a JSON array of Member objects.
					seachredMembersAL = new Gson().fromJson(networkResponse.toString(), new TypeToken<ArrayList<Member>>() {}.getType());
					customGrid = new MembersGridAdapter(getActivity(), seachredMembersAL, new MembersListener() {
						@Override
						public void onConnectMember(String uid, TextView tvConnect) {
							initWebRequestMembersConnection(uid, tvConnect);
						}

						@Override
						public void onDisconnectMember(String uid, TextView tvConnect) {
							initWebRequestMembersDisconnect(uid, tvConnect);
						}
					});

					membersGrid.setAdapter(customGrid);

				}


				@Override
				public void onFailure(String networkResponse) {
					showInternetNotAvailable(false,false);
					// On a failed search, the grid falls back to the full member list rather than
					// showing an error.
					loadData();
				}
			}, Constants.SELECT_MEMBERS+URLEncoder.encode(searchText, "UTF-8"),"GET",null,null,null,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Selects one of three screen states. (true, false) shows the error panel with Retry, and
	 * (false, false) shows the grid. Any call with showProgress true shows only the progress bar.
	 */
	private void showInternetNotAvailable(boolean value, boolean showProgress){

		try {
			if(value && !showProgress) {
				mProgressView.setVisibility(View.GONE);
				swipeRefreshLayout.setVisibility(View.GONE);
				serverUnavailable.setVisibility(View.VISIBLE);
				tvRetry.setVisibility(View.VISIBLE);
				tvConnect.setText(R.string.server_unavailable);
			}else if(!value && !showProgress){
				mProgressView.setVisibility(View.GONE);
				serverUnavailable.setVisibility(View.GONE);
				swipeRefreshLayout.setVisibility(View.VISIBLE);
			}else{
				mProgressView.setVisibility(View.VISIBLE);
				swipeRefreshLayout.setVisibility(View.GONE);
				serverUnavailable.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	private void loadData() {

		// The adapter is rebuilt before it is attached, so the grid always reflects the current
		// memAl reference, including after a reload replaces the list.
		loadGrid();
		membersGrid.setAdapter(customGrid);
		customGrid.notifyDataSetChanged();
		searchAble = false;
	}

	private void initWebRequestFeeds() {

		try {

			// During a pull-to-refresh the spinner already shows activity, so the full-screen
			// progress state is skipped.
			if(!swipeRefreshLayout.isRefreshing())
				showInternetNotAvailable(false, true);

			NUFanClubApplication.mNetManager.networkSubmitRequest(new NetworkManagerInterface() {
				@Override
				public void onSuccess(Object networkResponse) {

					swipeRefreshLayout.setRefreshing(false);
					showInternetNotAvailable(false,false);
					memAl = new Gson().fromJson(networkResponse.toString(), new TypeToken<ArrayList<Member>>() {}.getType());
					// A null parse result or an empty array shows the no-feed panel instead of an
					// empty grid.
					if(memAl != null && memAl.size() > 0 ){
						loadData();
					}else {
						showNoFeedAvailable();
					}

				}

				@Override
				public void onFailure(String networkResponse) {
					swipeRefreshLayout.setRefreshing(false);
					showInternetNotAvailable(true, false);

					// The callback may arrive after the fragment has detached, when there is no
					// context to show a toast.
					if(getContext() != null)
						Toast.makeText(getContext(),getResources().getString(R.string.error_internet) ,Toast.LENGTH_LONG).show();



				}
			}, Constants.MEMBERS_URL_STATIC + String.valueOf(count)+(userBatch.equals("")? "" : "&batch="+userBatch),"GET",null,null,null,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The parameter shadows the field, so the URL uses the offset passed in, while onFailure
	 * reaches the field through MembersFragment.this.
	 */
	private void initWebRequestFeeds(final int count) {

		try {

			NUFanClubApplication.mNetManager.networkSubmitRequest(new NetworkManagerInterface() {
				@Override
				public void onSuccess(Object networkResponse) {

					swipeRefreshLayout.setRefreshing(false);
					// The new page is appended to memAl rather than replacing it, and the existing
					// adapter is told to redraw. No progress state is shown for this request.
					ArrayList<Member> memspecAl = new Gson().fromJson(networkResponse.toString(), new TypeToken<ArrayList<Member>>() {}.getType());
					if(memspecAl != null)
						memAl.addAll(memspecAl);
					// This reaches the no-feed panel only if memAl was already empty and the new
					// page added nothing.
					if(memAl != null && memAl.size() > 0 ){
						customGrid.notifyDataSetChanged();
				}else {
					showNoFeedAvailable();
				}

				}

				@Override
				public void onFailure(String networkResponse) {

					swipeRefreshLayout.setRefreshing(false);
					// The failed page is asked for again on the next pull from the bottom.
					MembersFragment.this.count -= 100;

					if(getContext() != null)
						Toast.makeText(getContext(),getResources().getString(R.string.error_internet) ,Toast.LENGTH_LONG).show();






				}
			}, Constants.MEMBERS_URL_STATIC + String.valueOf(count)+(userBatch.equals("")? "" : "&batch="+userBatch),"GET",null,null,null,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a connect request for the given member. On success, the tapped label changes to
	 * "Disconnect", so the next tap on it disconnects.
	 */
	private void initWebRequestMembersConnection(String receiver_uid, final TextView tvConnect) {

		try {
			NUFanClubApplication.mNetManager.networkSubmitRequest(new NetworkManagerInterface() {
				@Override
				public void onSuccess(Object networkResponse) {
					tvConnect.setText("Disconnect");

				}

				@Override
				public void onFailure(String networkResponse) {
					if(getContext() != null)
						Toast.makeText(getContext(),getResources().getString(R.string.error_internet) ,Toast.LENGTH_LONG).show();
				}
			}, Constants.MEMBERS_CONNECT+receiver_uid,"GET",null,null,null,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors the connect request. On success, the label returns to "Connect".
	 */
	private void initWebRequestMembersDisconnect(String receiver_uid, final TextView tvConnect) {

		try {
			NUFanClubApplication.mNetManager.networkSubmitRequest(new NetworkManagerInterface() {
				@Override
				public void onSuccess(Object networkResponse) {
					tvConnect.setText("Connect");

				}

				@Override
				public void onFailure(String networkResponse) {
					if(getContext() != null)
						Toast.makeText(getContext(),getResources().getString(R.string.error_internet) ,Toast.LENGTH_LONG).show();
				}
			}, Constants.MEMBERS_DISCONNECT+receiver_uid,"GET",null,null,null,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reuses the server-unavailable panel with its own message and hides Retry, so this state
	 * offers no retry.
	 */
	private void showNoFeedAvailable(){
		try {
			mProgressView.setVisibility(View.GONE);
			swipeRefreshLayout.setVisibility(View.GONE);
			serverUnavailable.setVisibility(View.VISIBLE);
			tvRetry.setVisibility(View.GONE);
			tvConnect.setText("No feed available right now.");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Assumes the host activity is a DashboardActivity; any other host would fail the cast.
	 */
	@Override
	public void onPressBack() {

		((DashboardActivity)getActivity()).onFirstPageSelected();

	}
}
