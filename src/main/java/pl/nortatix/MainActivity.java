/*
 * Builds the home screen as swipeable tabs whose set depends on whether a patient is stored in the
 * default shared preferences. onCreate reads the preferences once into isLogged, builds an ordered
 * list of ActionBarItem entries from it, and hands the list to SectionsPagerAdapter, which turns
 * each entry's class name into a fragment and its caption into a tab title. The same flag later
 * decides whether the logout menu item is shown. The public methods taking a View can be bound as
 * click handlers; three of them check connectivity before starting the next screen. Logout asks
 * for confirmation, clears the stored login keys and restarts this activity so the tabs are
 * rebuilt logged out.
 */
package pl.nortatix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import pl.nortatix.actionbaritem.ActionBarItem;
import pl.nortatix.fragments.LoginFragment;
import pl.nortatix.fragments.LoyaltyProgramAwardFragment;
import pl.nortatix.fragments.RegisterFragment;
import pl.nortatix.fragments.SuggestionFragment;
import pl.nortatix.fragments.UserVisitsFragment;
import pl.nortatix.utils.ConnectionDetector;

public class MainActivity extends ActionBarActivity implements ActionBar.TabListener {

	SectionsPagerAdapter mSectionsPagerAdapter;
	/**
	 * Set only in onCreate; onCreateOptionsMenu runs after it, so the menu and the tabs always
	 * agree.
	 */
	private boolean isLogged = false;

	ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		List<ActionBarItem> listItems = new ArrayList<ActionBarItem>();
		
		// A process-wide system property, not scoped to this activity: it turns off HTTP
		// keep-alive for every later connection in the app process, and is set again on each
		// creation of this screen.
		System.setProperty("http.keepAlive", "false");

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Both conditions must hold: a stored patient id above 0 (a missing key reads as -1) and a
		// true isRegisterFrom flag. After logoutFunction writes -1, the first test fails whatever
		// the flag holds.
		if (pref.getLong("idPatient", -1) > 0
				&& pref.getBoolean("isRegisterFrom", false)) {
			isLogged = true;
		}

		// The list order is the tab order. Logged out gives two tabs; logged in gives three
		// (visits, awards, suggestion). Each entry stores a class name, which getItem matches to
		// choose the fragment.
		if (!isLogged) {
			listItems.add(new ActionBarItem(LoginActivity.class.getName(),
					!isLogged, "Zaloguj"));
			listItems.add(new ActionBarItem(RegisterActivity.class.getName(),
					!isLogged, "Zarejestruj się"));
		}
		if (isLogged) {
			listItems.add(new ActionBarItem(UserVisitsActivity.class.getName(),
					isLogged, "Twoje wizyty"));
			listItems.add(new ActionBarItem(
					ChangeLoyaltyProgramAwardStep1Activity.class.getName(),
					isLogged, "Nagrody"));
			listItems.add(new ActionBarItem(SuggestionActivity.class.getName(),
					isLogged, "Wyślij sugestię"));
		}

		// Declared final so the anonymous page listener below can capture it.
		final ActionBar actionBar = getSupportActionBar();
		mSectionsPagerAdapter = new SectionsPagerAdapter(listItems,
				getSupportFragmentManager());

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// Keeps the action bar's selected item in step with swipes, using the pager position as
		// the navigation index. The bar has items only in tab or list navigation; in standard
		// mode selecting one throws.
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						if (actionBar.getNavigationMode() != ActionBar.NAVIGATION_MODE_STANDARD)
							actionBar.setSelectedNavigationItem(position);
					}
				});
		// The strip reads the page count and titles from the pager's adapter, so it is attached
		// only after setAdapter.
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setViewPager(mViewPager);

	}

	public void openRegisterActivity(View view) {
		Intent registerIntentActivity = new Intent(this, RegisterActivity.class);
		startActivity(registerIntentActivity);
	}

	public void openLoginActivity(View view) {
		Intent loginIntentActivity = new Intent(this, LoginActivity.class);
		startActivity(loginIntentActivity);
	}

	/**
	 * With no connection this only shows a toast and stays here; the same check guards the visit
	 * list and award screens, while startSuggestionActivity and the menu shortcuts start their
	 * screens without it.
	 */
	public void openNewVisitActivity(View view) {
		ConnectionDetector cd = new ConnectionDetector(
				getApplicationContext());
		if (!cd.isConnectingToInternet()) {
			Toast.makeText(MainActivity.this,
					"Brak połączenia z internetem", Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent newVisityIntentActivity = new Intent(this,
					NewVisitStep1Activity.class);
			startActivity(newVisityIntentActivity);
		}
	}

	public void startVisitListActivity(View view) {
		ConnectionDetector cd = new ConnectionDetector(
				getApplicationContext());
		if (!cd.isConnectingToInternet()) {
			Toast.makeText(MainActivity.this,
					"Brak połączenia z internetem", Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent userVisitListActivity = new Intent(this,
					UserVisitsActivity.class);
			startActivity(userVisitListActivity);
		}
	}

	public void startChangeLoyaltyPorgramAwardStep1Activity(View view) {
		ConnectionDetector cd = new ConnectionDetector(
				getApplicationContext());
		if (!cd.isConnectingToInternet()) {
			Toast.makeText(MainActivity.this,
					"Brak połączenia z internetem", Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent changeLoyaltyProgramaWardActivity = new Intent(this,
					ChangeLoyaltyProgramAwardStep1Activity.class);
			startActivity(changeLoyaltyProgramaWardActivity);
		}
	}

	public void startSuggestionActivity(View view) {
		Intent suggestionActivity = new Intent(this, SuggestionActivity.class);
		startActivity(suggestionActivity);
	}

	public void openArtimedWebsite(View view) {
		Uri uri = Uri.parse("http://www.clinic-site.example");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * The dialog is cancelable, so back or an outside touch dismisses it without logging out; only
	 * the positive button calls logoutFunction. onOptionsItemSelected builds the same dialog for
	 * the menu item.
	 */
	public void logout(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle("Czy na pewno chcesz się wylogować?");
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("Tak", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				logoutFunction();

			}
		});
		builder.setNegativeButton("Nie", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Marks the push registration as no longer on the server, then edits preferences: a null gcmId
	 * removes that key, which the new-visit screens test; idPatient -1 fails the check in
	 * onCreate. commit writes synchronously, so the values are stored before finish and the
	 * restart from getIntent() run onCreate again with logged-out tabs and no logout item.
	 */
	public void logoutFunction() {

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		GCMRegistrar.setRegisteredOnServer(this, false);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("gcmId", null);
		editor.putLong("idPatient", -1);
		editor.putBoolean("isRegisteredDeviceArtimed", false);
		editor.commit();
		finish();
		startActivity(getIntent());
	}

	@Override
	public void onTabReselected(android.support.v7.app.ActionBar.Tab arg0,
			FragmentTransaction arg1) {

	}

	@Override
	public void onTabSelected(android.support.v7.app.ActionBar.Tab arg0,
			FragmentTransaction arg1) {

	}

	@Override
	public void onTabUnselected(android.support.v7.app.ActionBar.Tab arg0,
			FragmentTransaction arg1) {

	}

	/**
	 * FragmentPagerAdapter keeps the fragments it creates in the fragment manager, so getItem runs
	 * only when a position has no fragment yet.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		private List<ActionBarItem> listItems;

		/**
		 * The list is kept as given; its order defines the positions used by getItem, getCount and
		 * getPageTitle.
		 */
		public SectionsPagerAdapter(List<ActionBarItem> listItems,
				FragmentManager mFragmentManager) {
			super(mFragmentManager);
			this.listItems = listItems;
		}

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			String name = listItems.get(position).getName();
			// Compares the stored class name with each known screen, e.g. the UserVisitsActivity
			// name yields a UserVisitsFragment; a name matching none falls back to a
			// LoginFragment.
			return name.equals(LoginActivity.class.getName()) ? new LoginFragment()
					: name.equals(RegisterActivity.class.getName()) ? new RegisterFragment()
							: name.equals(UserVisitsActivity.class.getName()) ? new UserVisitsFragment()
									: name.equals(SuggestionActivity.class
											.getName()) ? new SuggestionFragment()
											: name.equals(ChangeLoyaltyProgramAwardStep1Activity.class
													.getName()) ? new LoyaltyProgramAwardFragment()
													: new LoginFragment();
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return listItems.get(position).getCaption();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// The logout item is shown only when onCreate found a logged-in patient.
		MenuItem item = menu.findItem(R.id.action_logout);
		if (isLogged) {
			item.setVisible(true);
		} else {
			item.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The two shortcuts return true to mark the item handled; every other id, including logout
		// after its dialog is shown, returns whatever the superclass returns.
		boolean result = true;
		int id = item.getItemId();
			if (id == R.id.action_new_visit) {
				Intent newVisityIntentActivity = new Intent(this,
						NewVisitStep1Activity.class);
				startActivity(newVisityIntentActivity);
			} else if (id == R.id.action_suggestion) {
				Intent suggestionActivity = new Intent(this,
						SuggestionActivity.class);
				startActivity(suggestionActivity);
			} else {
				if (id == R.id.action_logout) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setCancelable(true);
					builder.setTitle("Czy na pewno chcesz się wylogować?");
					builder.setInverseBackgroundForced(true);
					builder.setPositiveButton("Tak",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									logoutFunction();

								}
							});
					builder.setNegativeButton("Nie",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
				result = super.onOptionsItemSelected(item);
			}
		return result;
	}

	/**
	 * Empties the clicked field; the cast requires the clicked view to be an EditText.
	 */
	public void onClickEditText(View view) {
		((EditText)view).setText("");
	}
	
	/**
	 * Keeps the item's class name in the argument bundle, so the fragment manager can recreate it
	 * with the same name; onCreate reads it back and onCreateView inflates the matching screen
	 * layout.
	 */
	public static class PlaceholderFragment extends Fragment {

		private String name;
		private static final String ARG_SECTION_NAME = "section_name";

		public static PlaceholderFragment newInstance(
				ActionBarItem actionBarItem) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putString(ARG_SECTION_NAME, actionBarItem.getName());
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Arguments exist only when the fragment was built through newInstance.
			name = getArguments().getString(ARG_SECTION_NAME);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// Stays 0 when the name matches none of the checks below; at most one check can match,
			// since the class names differ.
			int activityNumber = 0;
			if (name.equals(LoginActivity.class.getName())) {
				activityNumber = R.layout.activity_login;
			}

			if (name.equals(RegisterActivity.class.getName())) {
				activityNumber = R.layout.activity_register;
			}

			if (name.equals(UserVisitsActivity.class.getName())) {
				activityNumber = R.layout.activity_user_visits;
			}

			if (name.equals(SuggestionActivity.class.getName())) {
				activityNumber = R.layout.activity_suggestion;
			}

			if (name.equals(ChangeLoyaltyProgramAwardStep1Activity.class
					.getName())) {
				activityNumber = R.layout.activity_change_loyalty_program_award_step1;
			}

			View rootView = inflater.inflate(activityNumber, container, false);
			return rootView;
		}

	}

}
