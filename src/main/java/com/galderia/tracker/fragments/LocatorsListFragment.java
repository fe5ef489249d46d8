/*
 * Shows the user's locators in an expandable list grouped by locator group, with search filtering,
 * demo-locator banners and buttons that open AddLocatorActivity. onCreateView wires the toolbar
 * search view and starts GetUserLocatorsTask with apiRequest false. When that first task finishes,
 * its onPostExecute starts a second one with apiRequest true and clears isFirst, so from then on
 * every onResume reloads with apiRequest true. Each non-empty load builds a new LocListRowAdapter,
 * which the query callbacks filter, and DeleteDemoLocators reloads the list after a successful
 * delete. onDestroyView nulls the binding, so the task callbacks check it before touching views.
 */
package com.galderia.tracker.fragments;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.galderia.tracker.App;
import com.galderia.tracker.R;
import com.galderia.tracker.activities.AddLocatorActivity;
import com.galderia.tracker.activities.MainActivity;
import com.galderia.tracker.adapters.LocListRowAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.LocListFragmentBinding;
import com.galderia.tracker.datatypes.LocatorGroupItem;
import com.galderia.tracker.datatypes.LocatorItem;
import com.galderia.tracker.datatypes.SynapseItem;
import com.galderia.tracker.exceptions.CouldNotDeleteAtLeastOneDemoLocatorException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.NoLocatorException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UserPermissionException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IOnInputFocusChangedListener;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LocatorsListFragment extends Fragment implements SearchView.OnQueryTextListener,
		SearchView.OnCloseListener {


	private Activity activity;

	private LocListFragmentBinding binding;
	/**
	 * True until the first GetUserLocatorsTask finishes. While true, onResume skips its reload and
	 * the finishing task starts the follow-up load with apiRequest true.
	 */
	private boolean isFirst = true;

	/**
	 * Null until a load returns data, then replaced on every non-empty load. An empty result keeps
	 * the previous adapter and inspects it instead.
	 */
	private LocListRowAdapter customAdapter;

	/**
	 * Set from the host activity in onViewCreated when it implements the interface, and told of
	 * each focus change of the search field.
	 */
	private IOnInputFocusChangedListener onInputFocusChangedListener;

	/**
	 * With displayBannerAddLocator true (every locator shown is a demo), shows only the
	 * add-locator button. Otherwise it shows the demo banner only while Config's flag allows it.
	 * Delete asks for confirmation before running DeleteDemoLocators, and close hides the banner
	 * and stores false so later loads keep it hidden.
	 */
	private void showDemoLocatorsBanner(Context context, boolean displayBannerAddLocator) {
		if (binding == null)
			return;

		if (displayBannerAddLocator) {
			binding.btnBannerAddLocator.setVisibility(View.VISIBLE);
			binding.btnBannerAddLocator.setOnClickListener(view -> startActivity(new Intent(context, AddLocatorActivity.class)));
		} else {
			Config config = new Config(context);
			if (config.getDisplayBannerDemo()) {
				binding.clBannerDemo.setVisibility(View.VISIBLE);
				binding.btnBannerDemoDelete.setOnClickListener(view -> IkolAlerter.showDialog(view.getContext(), getString(R.string.confirm_delete_demo_locators),
						(dialog, which) -> {
							new DeleteDemoLocators(view.getContext()).execute();
						}, (dialog, which) -> {
							dialog.dismiss();
						}));
				binding.btnBannerDemoClose.setOnClickListener(view -> {
					binding.clBannerDemo.setVisibility(View.GONE);
					config.setDisplayBannerDemo(false);
				});
			}
		}
	}

	@Override
	public boolean onClose() {
		// Returning false lets SearchView carry out its default close handling after the keyboard
		// is hidden.
		Utils.hideKeyboard(activity);
		return false;
	}


	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		binding = LocListFragmentBinding.inflate(inflater, container, false);
		activity = requireActivity();

		SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
		// The search view is the action view of the toolbar's search menu item, and
		// setIconifiedByDefault(false) keeps it expanded.
		SearchView searchView = (SearchView) binding.toolbarLocList.getMenu().findItem(R.id.loc_list_search).getActionView();
		searchView.setQueryHint((getString(R.string.search_locators)));
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(activity.getComponentName()));
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(this);
		searchView.setOnCloseListener(this);
		searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
			if (onInputFocusChangedListener != null) {
				onInputFocusChangedListener.onInputFocusChanged(hasFocus);
			} else {
				Log.w("LocatorsListFragment", "IOnInputFocusChangedListener not set!");
			}
		});

		// The first load passes apiRequest false; onPostExecute then chains a second load with
		// true.
		new GetUserLocatorsTask(activity, false).execute();


		return binding.getRoot();
	}

	// Called when the Fragment's view has been detached.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		binding = null;
	}


	// Called when the query text changes.
	@Override
	public boolean onQueryTextChange(String newText) {
		// The adapter is null until data has loaded, so typing before then filters nothing.
		if (customAdapter != null)
			customAdapter.filterData(newText);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Submitting filters like typing does, then hides the keyboard.
		if (customAdapter != null)
			customAdapter.filterData(query);

		Utils.hideKeyboard(activity);
		return false;
	}


	// Called when the host Activity/Fragment is resuming.
	@Override
	public void onResume() {
		super.onResume();

		// Skipped on the first resume because the initial two-step load is still running.
		if (!isFirst)
			new GetUserLocatorsTask(activity, true).execute();
	}

	// Called immediately after onCreateView().
	@Override
	public void onViewCreated(
			@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		binding.toolbarLocList.setOnMenuItemClickListener(menuItem -> {
			if (menuItem.getItemId() == R.id.loc_list_add) {
				startActivity(new Intent(activity, AddLocatorActivity.class));
				return true;
			} else
				return false;
		});

		binding.btnAddLocator.setOnClickListener(view1 -> startActivity(new Intent(activity, AddLocatorActivity.class)));

		// Assumes the root layout has a LayoutTransition, so that banner and list visibility
		// changes animate their resizing.
		binding.getRoot()
				.getLayoutTransition()
				.enableTransitionType(LayoutTransition.CHANGING);

		if (activity instanceof IOnInputFocusChangedListener) {
			setOnInputFocusChangedListener((IOnInputFocusChangedListener) activity);
		}

		// On API 21 and above, clears the translucent status bar flag and ignores any failure.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.
						FLAG_TRANSLUCENT_STATUS);
			} catch (Exception ign) {
			}
		}
	}

	public void setOnInputFocusChangedListener(IOnInputFocusChangedListener onInputFocusChangedListener) {
		this.onInputFocusChangedListener = onInputFocusChangedListener;
	}

	/**
	 * Loads locator groups and synapses off the UI thread, then shows the list, the empty message
	 * or the banners. apiRequest is passed straight to Data.getUserLocators.
	 */
	private class GetUserLocatorsTask
			extends AsyncTask<String, Void, Exception> {
		private final Context context;
		private final boolean apiRequest;

		/**
		 * These three fields are filled in doInBackground and read in onPostExecute on the UI
		 * thread.
		 */
		private final ArrayList<LocatorGroupItem> locatorGroupsList = new ArrayList<>();
		private ArrayList<SynapseItem> synapsesList = new ArrayList<>();
		private HashMap<LocatorGroupItem, List<LocatorItem>> locatorsListData = new HashMap<>();


		// Constructor...
		public GetUserLocatorsTask(Context context, boolean apiRequest) {
			this.context = context;
			this.apiRequest = apiRequest;
		}


		// Shows the progress spinner only when the adapter is still empty...
		@Override
		protected void onPreExecute() {
			if (binding == null)
				return;

			// Defaults to true so the spinner still shows if asking the adapter throws.
			boolean isEmptyAdapter = true;
			try {
				isEmptyAdapter = customAdapter == null || customAdapter.getGroupCount() == 0;
			} catch (Exception ign) {
			} // silently

			binding.locListProgressSpinner.setVisibility(isEmptyAdapter ? View.VISIBLE : View.GONE);
			binding.llLocListNoLocators.setVisibility(View.GONE);
			binding.clBannerDemo.setVisibility(View.GONE);
			binding.btnBannerAddLocator.setVisibility(View.GONE);
		}


		// doInBackground() vraci exceptions (pokud okoliv failnou) do onPostExecute()...
		@Override
		protected Exception doInBackground(String... args) {
			try {
				// Synapses are fetched only when a locator map came back.
				locatorsListData = Data.getUserLocators(context, apiRequest);
				if (locatorsListData != null)
					synapsesList = Data.getCustomerSynapses(context);
			} catch (NoLocatorException | NoAuthorizationException | RequestFailedException e) {
				// Returning the caught exception hands it to onPostExecute, which turns it into a
				// sign-out or a message.
				return e;
			}

			if (locatorsListData != null) {
				locatorGroupsList.addAll(locatorsListData.keySet());
				// Sorting by LocatorGroupItem's natural order fixes the group order the adapter
				// shows.
				Collections.sort(locatorGroupsList);
			}

			return null;
		}


		// Handles the resulting exception, otherwise updates the list view...
		@Override
		protected void onPostExecute(Exception exception) {
			// Authorization failure signs out. Request failure and no locators each show their own
			// text in the empty-state layout.
			if (exception != null) {
				if (exception instanceof NoAuthorizationException) {
					new SignOutAsyncTask(context).execute();
				} else {
					if (exception instanceof RequestFailedException) {
						if (binding != null) {
							binding.llLocListNoLocators.setVisibility(View.VISIBLE);
							binding.tvLocListNoLocators.setText(R.string.no_locators_exception);
						}
					} else if (exception instanceof NoLocatorException) {
						if (binding != null) {
							binding.llLocListNoLocators.setVisibility(View.VISIBLE);
							binding.tvLocListNoLocators.setText(R.string.no_locators);
						}
					}
				}
			} else {
				// API download SUCCESSFUL...
				if (locatorsListData == null || locatorsListData.isEmpty()) {
					// No Locators ... !
					if (binding != null) {
						// Empty result while an earlier adapter still has groups: the old list
						// stays visible and the banner is recomputed from the adapter's contents.
						if (customAdapter != null && customAdapter.getGroupCount() != 0) {
							binding.lvLocatorsList.setVisibility(View.VISIBLE);
							boolean foundDemoGroup = false;
							for (int i = 0; i < customAdapter.getGroupCount(); i++) {
								LocatorGroupItem group = (LocatorGroupItem) customAdapter.getGroup(i);
								if (group.hasDemoLocators()) {
									foundDemoGroup = true;
									break;
								}
							}

							if (foundDemoGroup) {
								// Stays true only if every child is a demo; the first non-demo
								// child ends both loops. For example, two groups holding only demo
								// children give true and show the add-locator button.
								boolean impliedDemoLocators = true;
								for (int i = 0; i < customAdapter.getGroupCount(); i++) {
									for (int j = 0; j < customAdapter.getChildrenCount(i); j++) {
										LocatorItem child = (LocatorItem) customAdapter.getChild(i, j);
										if (!child.isDemo()) {
											impliedDemoLocators = false;
											break;
										}
									}
									if (!impliedDemoLocators)
										break;
								}
								showDemoLocatorsBanner(context, impliedDemoLocators);
							} else
								binding.clBannerDemo.setVisibility(View.GONE);
						} else {
							binding.llLocListNoLocators.setVisibility(View.VISIBLE);
							binding.tvLocListNoLocators.setText(R.string.no_locators);
							binding.lvLocatorsList.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					if (binding != null) {
						binding.lvLocatorsList.setVisibility(View.VISIBLE);
						// Inicializovat CUSTOM ADAPTER s daty...
						customAdapter = new LocListRowAdapter(activity, locatorGroupsList, locatorsListData);
						binding.lvLocatorsList.setAdapter(customAdapter);

						// Find if there are Demo Locators to show...
						boolean foundDemoGroup = false;
						for (LocatorGroupItem group : locatorGroupsList) {
							if (group.hasDemoLocators()) {
								foundDemoGroup = true;
								break;
							}
						}

						if (foundDemoGroup) {
							// Detect if the presence of Demo Locators can be explicitly implied...
							boolean impliedDemoLocators = true;
							// The labeled break leaves both loops at the first non-demo locator.
							locators:
							for (List<LocatorItem> list : locatorsListData.values()) {
								for (LocatorItem locatorItem : list) {
									if (!locatorItem.isDemo()) {
										impliedDemoLocators = false;
										break locators;
									}
								}
							}

							showDemoLocatorsBanner(context, impliedDemoLocators);
						} else
							binding.clBannerDemo.setVisibility(View.GONE);

						binding.lvLocatorsList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
							LocatorItem selected = (LocatorItem)
									parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
							if (selected != null) {
								// If no synapses were fetched, they are loaded from the database
								// at click time, and the result is kept for later clicks.
								if (synapsesList == null || synapsesList.size() == 0) {
									synapsesList = Data.loadSynapsesFromDatabase(context);
								}
								MainActivity.exit = false;
								Utils.loadAndOpenLocatorInfoScreen(selected, activity, synapsesList);
							}
							// Returning false leaves the click unconsumed.
							return false;
						});

						// Posting waits for layout so the list's right edge and width are
						// measured. For example, right 1080 and width 1080 set indicator bounds
						// 1020 to 1080.
						binding.lvLocatorsList.post(() -> {
							if (binding != null)
								binding.lvLocatorsList.setIndicatorBounds(binding.lvLocatorsList.getRight() - 60, binding.lvLocatorsList.getWidth());
						});

						binding.llLocListNoLocators.setVisibility(View.GONE);
					}
				}
			}

			// Progress BAR ... HIDE ...
			if (App.isEnabledLogcat())
				Log.i("GetUserLocatorsTask", "Hiding progressBar...");
			// The spinner is hidden after every outcome, success or failure.
			if (binding != null)
				binding.locListProgressSpinner.setVisibility(View.GONE);

			// Runs once, after the first load, whatever its outcome. It hides the empty message
			// and starts the load with apiRequest true.
			if (isFirst) {
				if (binding != null)
					binding.llLocListNoLocators.setVisibility(View.GONE);
				new GetUserLocatorsTask(context, true).execute();
				isFirst = false;
			}
		}

	}


	/**
	 * Deletes the user's demo locators in the background. resultCode is written in doInBackground
	 * and read in onPostExecute.
	 */
	private class DeleteDemoLocators
			extends AsyncTask<String, Void, Exception> {
		private int resultCode;
		private final Context context;


		// Constructor...
		public DeleteDemoLocators(Context context) {
			this.context = context;
		}


		// doInBackground() vraci exceptions (pokud okoliv failnou) do onPostExecute()...
		@Override
		protected Exception doInBackground(String... args) {
			try {
				resultCode = Data.deleteDemoLocators(context);
			} catch (NoAuthorizationException | RequestFailedException |
					 CouldNotDeleteAtLeastOneDemoLocatorException | UserPermissionException e) {
				return e;
			}

			return null;
		}


		// Handles the resulting exception, otherwise reloads the locators list...
		@Override
		protected void onPostExecute(Exception exception) {
			// Authorization failure signs out. Request failure shows a no-internet dialog whose
			// button disables itself and retries with a new task. The other two exceptions each
			// show their own error toast.
			if (exception != null) {
				if (exception instanceof NoAuthorizationException) {
					new SignOutAsyncTask(this.context).execute();
				} else if (exception instanceof RequestFailedException) {
					IkolAlerter.showNoInternetDialog(this.context, view -> {
						view.setEnabled(false);
						new DeleteDemoLocators(this.context).execute();
					});
				} else if (exception instanceof CouldNotDeleteAtLeastOneDemoLocatorException) {
					IkolAlerter.showToast(this.context,
							getString(R.string.could_not_delete_at_least_one_demo_locator), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
				} else if (exception instanceof UserPermissionException) {
					IkolAlerter.showToast(this.context,
							getString(R.string.user_does_not_have_enough_privileges), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
				}
			} else {
				// exception is NULL (success)
				if (resultCode == 0) {
					if (binding != null)
						new GetUserLocatorsTask(this.context, false).execute();
				} else
					IkolAlerter.showToast(this.context,
							getString(R.string.unknown_error_occured), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
			}
		}

	}

}
