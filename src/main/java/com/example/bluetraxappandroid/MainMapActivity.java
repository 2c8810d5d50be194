/*
 * Runs the main screen of a vehicle-tracking client, which swaps a map, a vehicle list and an
 * alert list inside one container and picks between them from a bottom navigation bar. A Handler
 * posts runEverySecond once a second. That runnable counts down refreshRateInSeconds, starts
 * latestPositionsGraphQL at the top of each cycle, and at zero prunes the VehiclesDBHelper store
 * and redraws whichever page sits on top of the fragment back stack. Fetched positions are written
 * to that store, and setUpClusterer and addItems rebuild every map marker from it, so the map only
 * ever draws what the store holds. Static flags coordinate the fetch with the ticker and with
 * AsyncPopulateDB, which seeds the store from LoginActivity's list on a first launch. Tapping a
 * marker, a cluster-list row or a search result fills a details panel with status icons, times and
 * buttons that open other screens for that registration number.
 */
package com.example.bluetraxappandroid;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.work.WorkManager;

import com.apollographql.apollo3.ApolloClient;
import com.apollographql.apollo3.exception.ApolloException;
import com.apollographql.apollo3.network.http.DefaultHttpEngine;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

public class MainMapActivity extends FragmentActivity  {

    /**
     * Request code for the location permission request, matched in onRequestPermissionsResult; it
     * must differ from NOTIFICATION_PERMISSION_REQUEST_CODE so the two results land in separate
     * switch cases.
     */
    private static final int PERMISSIONS_REQUEST_RESULT = 1011;
    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 1; // Define a request code

    /**
     * Durations in milliseconds that getTime and getTimeSinceLastMotion use to bucket an age:
     * 60,000 is one minute, 3,600,000 is 60 minutes, 86,400,000 is 24 hours and 604,800,000 is
     * seven days.
     */
    private static final long MIN = 60000L;
    private static final long HOUR = 3600000L;
    private static final long DAY = 86400000L;
    private static final long WEEK = 604800000L;

    /**
     * Tapping this view opens the navigation drawer, or closes it if it is already open.
     */
    private ImageView menuDisplayHideView;

    //nav bar stuff
    private DrawerLayout drawerLayout;
    private TextView sideNavigationHeaderTextView, timeSinceLastMotionTextView, descriptionTextView;
    private SearchView searchViewBar;

    private ImageView userIcon, timeSinceLastMotionBackground, refreshIcon;

    private Button layerChangeButton, nearMeButton, streetViewButton, directionsButton, trafficOverlayButton,
            //visibility of the contents of vechicle details and buttons tab
            historyButton, violationsButton, tripSummaryButton, vehicleInformationButton, showExtraDetailsButton,
            callButton, turnNearMeOffButton; //vehicle information button on bottom nav of details

    private BottomNavigationView bottomNavigationView;
    private NavigationView navigationDrawer;
    private View navHeaderView, navFooterView;
    private ListView clusterItemsList, searchVehiclesOnMapList;
    private ProgressBar logoutProgressBar, pdCountdownToRefresh;

    //cluster popup
    private ConstraintLayout clusterPopup, searchPopup;
    private TextView alertCountTextView, waitingForConnectionTextView;
    /**
     * Number of alerts in the store, read once in onCreate and shown by the ticker as a badge only
     * while it is above zero. It is static and package-visible, and logout resets it to 0.
     */
    static int alertCount;

    //images
    private ImageView layerChangeButtonBackground, nearMeButtonBackground, streetViewButtonBackground, trafficOverlayButtonBackground,
            directionsButtonBackground, vehicleStatusImage, statusImage, ignitionStatusImage, vehicleImmobilizedImage;

    /**
     * The helper fields all come from VehiclesDBHelper.getInstance; the static one lets code that
     * has no reference to this activity reach the same helper.
     */
    static VehiclesDBHelper staticDBInstance;
    private VehiclesDBHelper vehiclesDB, searchDB;

    /**
     * While true, each tick that finds no fetch running calls updateAllVehiclesAfterBeingUpdated
     * and starts latestPositionsGraphQL. Only a successful response clears the flag, whether or
     * not it holds vehicles, so a failed fetch is retried on the next tick. onCreate resets it to
     * false.
     */
    static Boolean needImmediateRefresh = false;

    /**
     * A fresh instance is created by every setUpClusterer call, which always follows mMap.clear().
     * The ticker reads its current items to refresh an open details panel.
     */
    private ClusterManager<VehicleClusterObject> mClusterManager;
    /**
     * The vehicle whose details panel is open, or null once fadeVehicleDetailsMenuOut runs. The
     * ticker matches its title to find the fresh copy after a redraw, and the street-view and
     * directions buttons read its position at click time.
     */
    private VehicleClusterObject clickedClusterItem;

    /**
     * The map type last chosen with the layer button, stored as a GoogleMap.MAP_TYPE_* value.
     */
    static int mapStyle = 1;
    private LatLng clusterItemPosition;
    private GoogleMap mMap;
    /**
     * countDownTime is the number of seconds left in the refresh cycle; runEverySecond counts it
     * down to 0. clientId is the CLIENT_ID preference that decides the filter screen and the
     * time-since-motion badge.
     */
    private int countDownTime, clientId;
    /**
     * nearMeState stays true while near-me mode is on, so each map redraw re-adds the my-location
     * marker. mainMapAlreadyCreated means the store already holds positions, which stops
     * AsyncPopulateDB from seeding it again.
     */
    private boolean nearMeState, mainMapAlreadyCreated;
    /**
     * Created in onCreate with the no-argument constructor, so it posts to the main thread's
     * looper. That is why runEverySecond can touch views directly.
     */
    private Handler repeatAPICallHandler;
    /**
     * Id of the high-importance channel that createNotificationChannel registers.
     */
    private final String CHANNEL_ID = "alarm_notification_channel";
    private final String NOTIFICATION_GROUP = "com.rivercross.bluetrax.ALERTS";
    private final int SUMMARY_ID = 0;

    //vehicle details stuff
    private View vehicleDetailsView, vehicleDetailsButtonsView;

    //vehicle details stuff
    private TextView speedText, locationText, odometerText, timeText, plateText, driverNameText, fuelLevelTextView;

    //motion status of the last vehicle shown in the details menu
    private String motionStatus;
    private String motionStatusDate;

    //shared preferences stuff
    private SharedPreferences clientIdPreferences, credPrefs;

    private ArrayList<String> appPermissions;
    private ArrayList<String> appPermissionsRejected;
    private ArrayList<String> appPermissionsToRequest;

    //for location permissions
    private boolean locationSettingsEnabled;
    /**
     * Both listeners are registered in getLocation and removed in onDestroy. The position used for
     * near-me mode comes from getLastKnownLocation, not from these callbacks.
     */
    private LocationListener locationListenerGPS = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            location.getLatitude();
            location.getLongitude();
        }

        @Override
        public void onProviderDisabled(String provider) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };
    private LocationListener locationListenerNetwork = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            location.getLatitude();
            location.getLongitude();
        }

        @Override
        public void onProviderDisabled(String provider) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };
    /**
     * The last location read by getLocation. It is kept between calls, so once it is non-null the
     * GPS branch there is skipped on later calls.
     */
    private Location location;

    static boolean muteNotifications;
    private WorkManager mWorkManager;

    public static AsyncTask getLatestPositionsAsyncTask;
    /**
     * executingAsyncLatestPos is true from the start of a fetch, or of AsyncPopulateDB, until its
     * callback finishes, and it stops the ticker from starting a second fetch.
     * didAsyncLatestPosExecuteSuccessfully turns true only after a completed response. It gates
     * the prune at the end of the countdown, which sets it back to false.
     */
    public static boolean executingAsyncLatestPos;
    public static boolean isAsyncLatestPosCancelled = false;
    public static boolean didAsyncLatestPosExecuteSuccessfully = false;

    /**
     * latLngArrayPopulated means latLngArrayList holds positions to fit the camera to.
     * latLngArrayZoomed means that fit has already been done, so onMapReady and AsyncPopulateDB
     * don't move the camera a second time.
     */
    private boolean latLngArrayPopulated;
    private boolean latLngArrayZoomed;
    /**
     * Set just before the ticker's redraw calls turnNearMeModeOn. That call then keeps the user's
     * camera instead of jumping to the device location, and clears the flag.
     */
    private static boolean mapIsRefreshingWithNearMeModeOn;

    /**
     * latLngArrayListLatest holds the positions from the latest response and is copied into
     * latLngArrayList once they are stored. latLngArrayListRegNoSet holds the distinct
     * registration numbers, and zoomPoints uses its size to choose between fitting bounds and
     * centring on one vehicle.
     */
    private ArrayList<LatLng> latLngArrayList, latLngArrayListLatest;
    private Set<String> latLngArrayListRegNoSet;

    /**
     * Time of the last back press in milliseconds since the epoch. It starts at 0, so the first
     * press always shows the exit hint.
     */
    private long mBackPressed;
    private static final int TIME_INTERVAL = 2000; // # milliseconds, desired time passed between two back presses.

    /**
     * Length of one refresh cycle in seconds. The REFRESH_RATE preference overrides it in
     * onCreate, and it also becomes the progress bar's maximum.
     */
    private int refreshRateInSeconds = 60;
    /**
     * FCM registration token, filled in asynchronously from onCreate and sent by
     * AsyncDeactivateRegistrationToken at logout.
     */
    private String deviceToken = "";

    /**
     * One tick of the refresh cycle, reposted every 1000 ms. With a 60-second rate the fetch
     * starts on the tick where countDownTime equals 60, the counter then runs 59 to 1 while the
     * bar advances, and at 0 the page on top is redrawn from the store and the counter returns to
     * 60. The fetch is asynchronous, so a fetch started at the top of a cycle normally lands
     * before that cycle's redraw.
     */
    private Runnable runEverySecond = new Runnable() {
        @Override
        public void run() {
            //check if an immediate refresh is needed

            if(needImmediateRefresh){
                // Skipped while a fetch or AsyncPopulateDB is running; otherwise it fires on every
                // tick until a successful response clears needImmediateRefresh.
                if(!executingAsyncLatestPos) {
                    Log.d("IN NEED IMMED REFR", "BRANCH OF LATEST POS");
                    vehiclesDB.updateAllVehiclesAfterBeingUpdated();
                    latestPositionsGraphQL();
                }
            }

            if(countDownTime > 0){

                // Only the first tick of a full cycle matches, so at most one fetch starts per
                // cycle even when the user changes pages.
                if(countDownTime == refreshRateInSeconds){
                    if(!executingAsyncLatestPos) { //to prevent multiple executions of async
                        latestPositionsGraphQL();
                    }
                }

                // Primary progress shows elapsed seconds and secondary progress shows the seconds
                // remaining. For example, with a rate of 60 and countDownTime 45, progress is 15
                // and secondary progress is 45.
                pdCountdownToRefresh.setProgress(refreshRateInSeconds - countDownTime);
                pdCountdownToRefresh.setSecondaryProgress(countDownTime); // the time remaining to next iteration
                countDownTime--;
                if(alertCount > 0){
                    alertCountTextView.setVisibility(View.VISIBLE);
                    alertCountTextView.setText(String.valueOf(alertCount));
                } else{
                    alertCountTextView.setVisibility(View.GONE);
                }

                // Recomputed every tick, so the waiting-for-connection label follows connectivity
                // with at most a one-second delay.
                if(!DetectInternetConnection.isInternetAvailable(MainMapActivity.this)){
                    waitingForConnectionTextView.setVisibility(View.VISIBLE);
                } else{
                    waitingForConnectionTextView.setVisibility(View.GONE);
                }
            } else{ //countdown finished
                // Countdown finished: redraw according to the page on top of the back stack. A
                // null tag means nothing has been pushed yet, and the counter then stays at 0
                // until a page appears.
                if(getTopFragmentTag() != null) {
                    if (getTopFragmentTag().equalsIgnoreCase("MAP_FRAG") && mMap != null) {
                        if (nearMeState) {
                            // Prune only after a completed fetch, so a failed or still-running
                            // fetch never deletes vehicles. Resetting the success flag means the
                            // next cycle prunes only after its own fetch succeeds.
                            if(!isAsyncLatestPosCancelled && didAsyncLatestPosExecuteSuccessfully){ //only prune and reset the vehicles if latest pos completed

                                vehiclesDB.deleteAllVehiclesNotUpdated();
                                vehiclesDB.updateAllVehiclesAfterBeingUpdated();
                                didAsyncLatestPosExecuteSuccessfully = false;
                            }

                            // mMap.clear() also removes the my-location marker, so
                            // turnNearMeModeOn adds it back. The flag set first stops that call
                            // from moving the camera.
                            countDownTime = refreshRateInSeconds;
                            mMap.clear();
                            setUpClusterer();
                            mapIsRefreshingWithNearMeModeOn = true;
                            turnNearMeModeOn();
                        } else {
                            if(!isAsyncLatestPosCancelled && didAsyncLatestPosExecuteSuccessfully){ //only prune and reset the vehicles if latest pos completed
                                vehiclesDB.deleteAllVehiclesNotUpdated();
                                vehiclesDB.updateAllVehiclesAfterBeingUpdated();
                                didAsyncLatestPosExecuteSuccessfully = false;
                            }

                            countDownTime = refreshRateInSeconds;
                            mMap.clear();
                            setUpClusterer();
                        }

                        // If a details panel is open, the redraw created new cluster objects, so
                        // the panel is repainted from the new item whose title matches, ignoring
                        // case. When no item matches, the panel keeps its old values.
                        if(vehicleDetailsView != null && vehicleDetailsView.getVisibility() == View.VISIBLE && clickedClusterItem != null && mClusterManager != null){
                            List<VehicleClusterObject> vehicleList = new ArrayList<>(mClusterManager.getAlgorithm().getItems());
                            for(VehicleClusterObject vehicleClusterObject : vehicleList){
                                if(vehicleClusterObject != null && clickedClusterItem != null && vehicleClusterObject.getTitle() != null && vehicleClusterObject.getTitle().equalsIgnoreCase(clickedClusterItem.getTitle())){
                                    refreshVehicleDetailsMenu(vehicleClusterObject);
                                    break;
                                }
                            }
                        }

                    } else if(getTopFragmentTag().equalsIgnoreCase("VEHICLE_LIST_FRAG")){
                        // The vehicle-list page gets fresh per-status counts. An existing fragment
                        // is reused and refreshPager pushes the counts in; otherwise a new
                        // instance opens on page 0 with no query. Each of these commits adds
                        // another back-stack entry.
                        try{
                            ArrayList<Integer> count = new ArrayList<>();
                            count = vehiclesDB.returnCountOfVehiclesWithEachMotionStatus();
                            VehicleListFragment vehicleListFragment = (VehicleListFragment) getSupportFragmentManager().findFragmentByTag("VEHICLE_LIST_FRAG");
                            if(vehicleListFragment == null) {
                                getSupportFragmentManager().beginTransaction().replace(R.id.mapContainer, VehicleListFragment.newInstance("", 0, count), "VEHICLE_LIST_FRAG").addToBackStack("VEHICLE_LIST_FRAG").commit();
                            } else{
                                getSupportFragmentManager().beginTransaction().replace(R.id.mapContainer, vehicleListFragment, "VEHICLE_LIST_FRAG").addToBackStack("VEHICLE_LIST_FRAG").commit();
                                vehicleListFragment.refreshPager(count);
                            }

                        } catch(IllegalStateException e){
                            e.printStackTrace();
                        } finally {
                            // The finally block resets the counter and progress bar even when the
                            // fragment commit throws IllegalStateException, which can happen after
                            // the activity has saved its state.
                            if(!isAsyncLatestPosCancelled && didAsyncLatestPosExecuteSuccessfully){ //only prune and reset the vehicles if latest pos completed
                                vehiclesDB.deleteAllVehiclesNotUpdated();
                                vehiclesDB.updateAllVehiclesAfterBeingUpdated();
                                didAsyncLatestPosExecuteSuccessfully = false;
                            }
                            pdCountdownToRefresh.setVisibility(View.VISIBLE);
                            pdCountdownToRefresh.setProgress(refreshRateInSeconds);
                            pdCountdownToRefresh.setSecondaryProgress(0);
                            countDownTime = refreshRateInSeconds;
                        }
                    } else if(getTopFragmentTag().equalsIgnoreCase("ALERT_LIST_FRAG")){
                        try{
                            RecyclerViewFragmentAlertList recyclerViewFragment = (RecyclerViewFragmentAlertList) getSupportFragmentManager().findFragmentByTag("ALERT_LIST_FRAG");
                            if(recyclerViewFragment == null) {
                                getSupportFragmentManager().beginTransaction().replace(R.id.mapContainer, RecyclerViewFragmentAlertList.newInstance(""), "ALERT_LIST_FRAG").addToBackStack("ALERT_LIST_FRAG").commit();
                            } else{
                                // Detaching and re-attaching the same fragment rebuilds its view,
                                // so the alert list is reloaded without creating a new instance.
                                getSupportFragmentManager().beginTransaction().detach(recyclerViewFragment).attach(recyclerViewFragment).commit();

                            }
                        } catch(IllegalStateException e){
                            e.printStackTrace();
                        } finally {
                            if(!isAsyncLatestPosCancelled && didAsyncLatestPosExecuteSuccessfully){ //only prune and reset the vehicles if latest pos completed
                                vehiclesDB.deleteAllVehiclesNotUpdated();
                                vehiclesDB.updateAllVehiclesAfterBeingUpdated();
                                didAsyncLatestPosExecuteSuccessfully = false;
                            }
                            pdCountdownToRefresh.setVisibility(View.VISIBLE);
                            pdCountdownToRefresh.setProgress(refreshRateInSeconds);
                            pdCountdownToRefresh.setSecondaryProgress(0);
                            countDownTime = refreshRateInSeconds;
                        }
                    }
                }
            }
            // Reposted on every path, so the cycle keeps running until removeCallbacks is called
            // in onDestroy or at logout.
            repeatAPICallHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_map);

        // Pads the root frame by the system-bar insets so content is not drawn under the status
        // and navigation bars, and returns the insets unconsumed so child views still receive
        // them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_map_frame), (v, windowInsets) -> {
            Insets systemBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(
                    systemBarInsets.left,
                    systemBarInsets.top,
                    systemBarInsets.right,
                    systemBarInsets.bottom
            );
            return windowInsets;
        });


        // CLIENT_ID defaults to 0 and REFRESH_RATE to 60 seconds when the preferences don't hold
        // them.
        clientIdPreferences = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
        clientId = clientIdPreferences.getInt("CLIENT_ID", 0);
        refreshRateInSeconds =  clientIdPreferences.getInt("REFRESH_RATE", 60);


        // The bar starts empty with the secondary track full, and its maximum equals the cycle
        // length so progress values map one-to-one onto seconds.
        pdCountdownToRefresh = findViewById(R.id.main_map_countdown_progress_bar);
        pdCountdownToRefresh.setProgress(0);
        pdCountdownToRefresh.setSecondaryProgress(refreshRateInSeconds);
        pdCountdownToRefresh.setMax(refreshRateInSeconds); // Maximum Progress

        Intent previousIntent = getIntent();
        // Tells whether the caller has already filled the store, which decides further down
        // between seeding it with AsyncPopulateDB and reading rows back from it.
        mainMapAlreadyCreated = previousIntent.getBooleanExtra("MAIN_MAP_ALREADY_CREATED", false);
        isAsyncLatestPosCancelled = false;

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationDrawer = findViewById(R.id.nav_drawer_view);
        clusterPopup = findViewById(R.id.cluster_listview);
        searchPopup = findViewById(R.id.search_popup_main_map);
        layerChangeButton = findViewById(R.id.main_map_layer_change_button);
        layerChangeButtonBackground = findViewById(R.id.main_map_layer_change_button_background);
        nearMeButton = findViewById(R.id.main_map_near_me_button);
        turnNearMeOffButton = findViewById(R.id.main_map_turn_off_near_me_button);
        nearMeButtonBackground = findViewById(R.id.main_map_near_me_button_background);
        streetViewButton = findViewById(R.id.main_map_street_view_button);
        streetViewButtonBackground = findViewById(R.id.main_map_street_view_button_background);
        streetViewButton.setVisibility(View.GONE);
        streetViewButtonBackground.setVisibility(View.GONE);
        directionsButton = findViewById(R.id.main_map_directions_button);
        directionsButtonBackground = findViewById(R.id.main_map_directions_button_background);
        directionsButton.setVisibility(View.GONE);
        directionsButtonBackground.setVisibility(View.GONE);
        trafficOverlayButton = findViewById(R.id.main_map_traffic_overlay_button);
        trafficOverlayButtonBackground = findViewById(R.id.main_map_traffic_overlay_button_background);
        trafficOverlayButton.setVisibility(View.GONE);
        trafficOverlayButtonBackground.setVisibility(View.GONE);
        refreshIcon = findViewById(R.id.refresh_icon_main_map);
        turnNearMeOffButton.setVisibility(View.GONE);
        executingAsyncLatestPos = false;
        latLngArrayPopulated = false;
        latLngArrayZoomed = false;
        didAsyncLatestPosExecuteSuccessfully = false;

        dummyViewClusterPopup = findViewById(R.id.dummy_layout_cluster_popup);
        dummyViewVehicleDetails = findViewById(R.id.dummy_layout_vehicle_details_view);
        dummyViewVehicleDetailsBottom = findViewById(R.id.dummy_layout_vehicle_details_view_bottom);
        dummyViewSearchPopup = findViewById(R.id.dummy_layout_search_popup);
        searchViewBar = findViewById(R.id.search_view_main_map);
        searchVehiclesOnMapList = findViewById(R.id.search_items_list_main_map);

        alertCountTextView = findViewById(R.id.alert_count_text_view);
        alertCountTextView.setVisibility(View.GONE);
        waitingForConnectionTextView = findViewById(R.id.waiting_for_connection_text_view_main_map);
        waitingForConnectionTextView.setVisibility(View.GONE);

        repeatAPICallHandler = new Handler();

        // The first cycle starts five seconds short, so countDownTime never equals
        // refreshRateInSeconds in it and no fetch starts. With 60, the first redraw comes after 55
        // ticks and the first fetch on the tick after that, leaving the seed data from the login
        // screen on show until then.
        countDownTime = refreshRateInSeconds - 5;

        needImmediateRefresh = false;

        appPermissions = new ArrayList<>();
        appPermissionsRejected = new ArrayList<>();
        appPermissionsToRequest = new ArrayList<>();

        latLngArrayList = new ArrayList<>();
        latLngArrayListLatest = new ArrayList<>();
        latLngArrayListRegNoSet = new HashSet<>();

        appPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        appPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        // The three helper fields are obtained through getInstance, with the base context for one
        // and the application context for the others.
        vehiclesDB = VehiclesDBHelper.getInstance(getBaseContext());
        searchDB = VehiclesDBHelper.getInstance(getApplicationContext());

        staticDBInstance = VehiclesDBHelper.getInstance(getApplicationContext());

        menuDisplayHideView = findViewById(R.id.menu_display_hide);

        clusterItemsList = findViewById(R.id.cluster_items_list);

        credPrefs = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);

        nearMeState = false;

        // The stored user name is shown in the drawer header.
        email = credPrefs.getString("USER_NAME","");
        password = credPrefs.getString("PASSWORD", "");

        streetViewAllowed = credPrefs.getBoolean("STREET_VIEW_ALLOWED",false);
        trafficViewAllowed = credPrefs.getBoolean("TRAFFIC_VIEW_ALLOWED", false);

        // Header view of the navigation drawer
        navHeaderView = navigationDrawer.getHeaderView(0);
        // We can then access the views in our custom header view
        sideNavigationHeaderTextView = (TextView) navHeaderView.findViewById(R.id.user_name_nav_header_layout); // TextView in header layout
        userIcon = navHeaderView.findViewById(R.id.user_name_icon_navbar);
        userIcon.setVisibility(View.VISIBLE);
        sideNavigationHeaderTextView.setText(email);
        logoutProgressBar = navHeaderView.findViewById(R.id.logout_progress_bar);
        logoutProgressBar.setVisibility(View.GONE);

        if(trafficViewAllowed){
            trafficOverlayButton.setVisibility(View.VISIBLE);
            trafficOverlayButtonBackground.setVisibility(View.VISIBLE);
        }

        // On Android 13 and above, notifications need a runtime grant. The answer arrives in
        // onRequestPermissionsResult under NOTIFICATION_PERMISSION_REQUEST_CODE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13 and above
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},  NOTIFICATION_PERMISSION_REQUEST_CODE);
            }
        }

        // Registering the channel on every start is harmless, because creating a channel that
        // already exists only updates its name and description.
        createNotificationChannel();

        //get the FCM registration token
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // The token arrives asynchronously. Until it does, deviceToken keeps its
                        // initial value, and logout sends whatever value is present at that
                        // moment.
                        if (!task.isSuccessful()) {
                            Log.w("AlertSettingsContainerActivity", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        deviceToken = task.getResult();
                    }
                });

        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //trigger a refresh on the next tick of the countdown

                if(didAsyncLatestPosExecuteSuccessfully && !executingAsyncLatestPos) {
                    // Honoured only when the last fetch succeeded and none is running. Setting 1
                    // makes the next tick count down to 0, the tick after that redraw from the
                    // store, and the third tick start a new fetch because the counter is back at
                    // the full rate.
                    countDownTime = 1;
                }

            }
        });

        nearMeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the device's location on the map when permissions, location providers and
                // a last-known fix all allow it.
                turnNearMeModeOn();
            }
        });

        menuDisplayHideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer layout is made visible before it is toggled, so the drawer can open
                // even if its layout was hidden.
                drawerLayout.setVisibility(View.VISIBLE);
                if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.openDrawer(findViewById(R.id.nav_drawer_view));
                } else {
                    drawerLayout.closeDrawer(findViewById(R.id.nav_drawer_view));
                }
            }
        });

        navigationDrawer.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each entry except logout closes the drawer before starting its screen. Logout
                // leaves the drawer open until AsyncDeactivateRegistrationToken finishes, so the
                // progress bar in the header stays visible.
                switch (item.getItemId()) {
                    case R.id.filters:
                        SharedPreferences clientIdSharedPrefs = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
                        int clientId = clientIdSharedPrefs.getInt("CLIENT_ID", 0);

                        drawerLayout.closeDrawer(findViewById(R.id.nav_drawer_view));

                        // Clients listed in LoginActivity.kplcClientIds get FilterActivity; every
                        // other client gets FilterActivityLite.
                        if(LoginActivity.kplcClientIds.contains(clientId)) {
                            Intent intent = new Intent(MainMapActivity.this, FilterActivity.class);
                            startActivity(intent);
                        } else{
                            Intent intent = new Intent(MainMapActivity.this, FilterActivityLite.class);
                            startActivity(intent);
                        }

                        return true;
                    case R.id.settings:
                        drawerLayout.closeDrawer(findViewById(R.id.nav_drawer_view));

                        Intent intent1 = new Intent(MainMapActivity.this, SettingsContainerActivity.class);
                        startActivity(intent1);
                        return true;
                    case R.id.share_app:
                        drawerLayout.closeDrawer(findViewById(R.id.nav_drawer_view));
                        shareApp();
                        return true;
                    case R.id.geofences:
                        drawerLayout.closeDrawer(findViewById(R.id.nav_drawer_view));

                        Intent intent2 = new Intent(MainMapActivity.this, GeofenceContainerActivity.class);
                        startActivity(intent2);
                        return true;
                    case R.id.logout:
                        // Logout runs on a background task because it makes a network call; that
                        // task's onPostExecute carries out the actual sign-out.
                        new AsyncDeactivateRegistrationToken().execute();
                        return true;
                    default:
                        return false;
                }
            }
        });

        vehicleDetailsView = findViewById(R.id.vehicle_details_main_map);
        vehicleDetailsView.setVisibility(View.GONE);

        vehicleDetailsButtonsView = findViewById(R.id.vehicle_details_buttons_main_map);
        vehicleDetailsButtonsView.setVisibility(View.GONE);

        bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // Each map selection creates a new map fragment. Clearing latLngArrayZoomed makes
                // onMapReady fit the camera to every known vehicle again.
                if(item.getItemId() == R.id.map_menu_item){
                    latLngArrayZoomed = false;

                    SupportMapFragment supportMapFragment = SupportMapFragment.newInstance();

                    try {
                        getSupportFragmentManager().beginTransaction().replace(R.id.mapContainer, supportMapFragment, "MAP_FRAG").addToBackStack("MAP_FRAG").commit();
                        supportMapFragment.getMapAsync(onMapReadyCallbackMainMap());
                    } catch(IllegalStateException e){
                        e.printStackTrace();
                    }
                    return true;

                } else if (item.getItemId() == R.id.list_menu_item){
                    //make all buttons disapear
                    layerChangeButton.setVisibility(View.GONE);
                    // The floating map controls act only on the map, so they are hidden on the
                    // list page. onMapReady shows them again.
                    layerChangeButtonBackground.setVisibility(View.GONE);
                    nearMeButton.setVisibility(View.GONE);
                    turnNearMeOffButton.setVisibility(View.GONE);
                    nearMeButtonBackground.setVisibility(View.GONE);
                    streetViewButton.setVisibility(View.GONE);
                    streetViewButtonBackground.setVisibility(View.GONE);
                    directionsButton.setVisibility(View.GONE);
                    directionsButtonBackground.setVisibility(View.GONE);
                    trafficOverlayButton.setVisibility(View.GONE);
                    trafficOverlayButtonBackground.setVisibility(View.GONE);


                    // Leaving the map ends near-me mode. The ticker only re-adds the my-location
                    // marker while nearMeState is true.
                    nearMeState = false;
                    latLngArrayZoomed = false;

                    try{
                        ArrayList<Integer> count = new ArrayList<>();
                        // Per-motion-status vehicle counts from the store, passed to the new list
                        // fragment, which opens on page 0 with no search query.
                        count = vehiclesDB.returnCountOfVehiclesWithEachMotionStatus();
                        getSupportFragmentManager().beginTransaction().replace(R.id.mapContainer, VehicleListFragment.newInstance("", 0, count), "VEHICLE_LIST_FRAG").addToBackStack("VEHICLE_LIST_FRAG").commit();
                    } catch(IllegalStateException e){
                        e.printStackTrace();
                    }
                    return true;
                } else if(item.getItemId() == R.id.alerts_menu_item) {
                    layerChangeButton.setVisibility(View.GONE);
                    layerChangeButtonBackground.setVisibility(View.GONE);
                    nearMeButton.setVisibility(View.GONE);
                    turnNearMeOffButton.setVisibility(View.GONE);
                    nearMeButtonBackground.setVisibility(View.GONE);
                    streetViewButton.setVisibility(View.GONE);
                    streetViewButtonBackground.setVisibility(View.GONE);
                    directionsButton.setVisibility(View.GONE);
                    directionsButtonBackground.setVisibility(View.GONE);
                    trafficOverlayButton.setVisibility(View.GONE);
                    trafficOverlayButtonBackground.setVisibility(View.GONE);


                    nearMeState = false;
                    latLngArrayZoomed = false;

                    try{
                        // Reuses the alert fragment found under its tag, if there is one, so its
                        // state survives. Otherwise a new one is created with no filter.
                        RecyclerViewFragmentAlertList recyclerViewFragment = (RecyclerViewFragmentAlertList) getSupportFragmentManager().findFragmentByTag("ALERT_LIST_FRAG");
                        if(recyclerViewFragment == null) {
                            getSupportFragmentManager().beginTransaction().replace(R.id.mapContainer, RecyclerViewFragmentAlertList.newInstance(""), "ALERT_LIST_FRAG").addToBackStack("ALERT_LIST_FRAG").commit();
                        } else{
                            getSupportFragmentManager().beginTransaction().replace(R.id.mapContainer, recyclerViewFragment, "ALERT_LIST_FRAG").addToBackStack("ALERT_LIST_FRAG").commit();

                        }
                    } catch(IllegalStateException e){
                        e.printStackTrace();
                    }
                    return true;
                }

                return false;
            }
        });

        // The extra is removed once read, so openAlertPageIfAlertGroupClicked in onStart sees
        // false on this launch. The fresh-start branch below handles it instead.
        Boolean groupNotificationClicked = previousIntent.getBooleanExtra("GROUP_OF_NOTIFICATIONS_CLICKED", false);
        previousIntent.removeExtra("GROUP_OF_NOTIFICATIONS_CLICKED");


        // Restoring after recreation: onSaveInstanceState stored which page was on top, and that
        // page is rebuilt here.
        if(savedInstanceState != null){
            //restore the bottom nav selected item
            int storedBottomNavItemID = savedInstanceState.getInt("bottomNavSelectedId");
            if(storedBottomNavItemID == R.id.map_menu_item) {
                latLngArrayZoomed = false;
                // latLngArrayPopulated is set so onMapReady fits the camera to latLngArrayList.
                // That list is filled from the store below when mainMapAlreadyCreated is true.
                latLngArrayPopulated = true;
                SupportMapFragment supportMapFragment = SupportMapFragment.newInstance();
                try {
                    getSupportFragmentManager().beginTransaction().replace(R.id.mapContainer, supportMapFragment, "MAP_FRAG").addToBackStack("MAP_FRAG").commit();
                    supportMapFragment.getMapAsync(onMapReadyCallbackMainMap());
                }catch(IllegalStateException e) {
                    e.printStackTrace();
                }

            } else if(storedBottomNavItemID == R.id.list_menu_item) {
                //make all buttons disapear
                layerChangeButton.setVisibility(View.GONE);
                layerChangeButtonBackground.setVisibility(View.GONE);
                nearMeButton.setVisibility(View.GONE);
                turnNearMeOffButton.setVisibility(View.GONE);
                nearMeButtonBackground.setVisibility(View.GONE);
                streetViewButton.setVisibility(View.GONE);
                streetViewButtonBackground.setVisibility(View.GONE);
                directionsButton.setVisibility(View.GONE);
                directionsButtonBackground.setVisibility(View.GONE);
                trafficOverlayButton.setVisibility(View.GONE);
                trafficOverlayButtonBackground.setVisibility(View.GONE);


                nearMeState = false;
                latLngArrayZoomed = false;

                try{
                    ArrayList<Integer> count = new ArrayList<>();
                    count = vehiclesDB.returnCountOfVehiclesWithEachMotionStatus();
                    getSupportFragmentManager().beginTransaction().replace(R.id.mapContainer, VehicleListFragment.newInstance("", 0, count), "VEHICLE_LIST_FRAG").addToBackStack("VEHICLE_LIST_FRAG").commit();
                } catch(IllegalStateException e){
                    e.printStackTrace();
                }
            } else if(storedBottomNavItemID == R.id.alerts_menu_item) {
                layerChangeButton.setVisibility(View.GONE);
                layerChangeButtonBackground.setVisibility(View.GONE);
                nearMeButton.setVisibility(View.GONE);
                turnNearMeOffButton.setVisibility(View.GONE);
                nearMeButtonBackground.setVisibility(View.GONE);
                streetViewButton.setVisibility(View.GONE);
                streetViewButtonBackground.setVisibility(View.GONE);
                directionsButton.setVisibility(View.GONE);
                directionsButtonBackground.setVisibility(View.GONE);
                trafficOverlayButton.setVisibility(View.GONE);
                trafficOverlayButtonBackground.setVisibility(View.GONE);

                nearMeState = false;
                latLngArrayZoomed = false;

                try{
                    RecyclerViewFragmentAlertList recyclerViewFragment = (RecyclerViewFragmentAlertList) getSupportFragmentManager().findFragmentByTag("ALERT_LIST_FRAG");
                    if(recyclerViewFragment == null) {
                        getSupportFragmentManager().beginTransaction().replace(R.id.mapContainer, RecyclerViewFragmentAlertList.newInstance(""), "ALERT_LIST_FRAG").addToBackStack("ALERT_LIST_FRAG").commit();
                    } else{
                        getSupportFragmentManager().beginTransaction().detach(recyclerViewFragment).attach(recyclerViewFragment).commit();

                    }
                } catch(IllegalStateException e){
                    e.printStackTrace();
                }

            }

            // Syncs the bottom bar's highlight with the page that was just rebuilt.
            bottomNavigationView.setSelectedItemId(storedBottomNavItemID);



        } else {
            try{
                // Fresh start: open the alert list when a grouped notification launched the
                // activity, and the map otherwise.
                bottomNavigationView.setSelectedItemId(0);
                if(groupNotificationClicked != null && groupNotificationClicked == true){
                    // Marking the map as created means the store is read back further down instead
                    // of being seeded from the login result.
                    mainMapAlreadyCreated = true;
                    getSupportFragmentManager().beginTransaction().replace(R.id.mapContainer, RecyclerViewFragmentAlertList.newInstance(""), "ALERT_LIST_FRAG").addToBackStack("ALERT_LIST_FRAG").commit();
                } else{
                    SupportMapFragment supportMapFragment = SupportMapFragment.newInstance();
                    getSupportFragmentManager().beginTransaction().replace(R.id.mapContainer, supportMapFragment, "MAP_FRAG").addToBackStack("MAP_FRAG").commit();
                    supportMapFragment.getMapAsync(onMapReadyCallbackMainMap());
                }
            } catch (IllegalStateException e){
                e.printStackTrace();
            }

        }

        searchViewBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the collapsed search bar expands it for typing.
                searchViewBar.setIconified(false);
            }
        });


        searchViewBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                if(getTopFragmentTag() != null) {

                    if (getTopFragmentTag().equalsIgnoreCase("MAP_FRAG") && mMap != null) {
                        //REGNO, LATITUDEVAL, LONGITUDEVAL
                        if (s.equalsIgnoreCase("")) {
                            // An empty query closes the results popup on the map page without
                            // querying the store.
                            dummyViewSearchPopup.setVisibility(View.GONE);
                            searchPopup.setVisibility(View.GONE);
                            return true;
                        }

                        // The helper matches the typed text against stored vehicles. The cursor is
                        // expected to carry registration number, latitude and longitude columns.
                        Cursor cursor = searchDB.returnSearchVehiclesCursor(s);

                        if(cursor != null){
                            try {
                                ArrayList<String> regNos = new ArrayList<>();
                                ArrayList<LatLng> latLngs = new ArrayList<>();

                                // moveToFirst reads row one and the while loop reads the rest, so
                                // each row is added once. Latitude and longitude are read as
                                // strings and parsed into doubles.
                                if(cursor.moveToFirst()){
                                    String columnRegNo = VehiclesDBHelper.getColumnNameRegNo();
                                    String columnLat = VehiclesDBHelper.getColumnNameLatitudeVal();
                                    String columnLng = VehiclesDBHelper.getColumnNameLongitudeVal();

                                    regNos.add(cursor.getString(cursor.getColumnIndexOrThrow(columnRegNo)));
                                    latLngs.add(new LatLng(Double.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(columnLat))), Double.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(columnLng)))));

                                }

                                while(cursor.moveToNext()) {
                                    String columnRegNo = VehiclesDBHelper.getColumnNameRegNo();
                                    String columnLat = VehiclesDBHelper.getColumnNameLatitudeVal();
                                    String columnLng = VehiclesDBHelper.getColumnNameLongitudeVal();

                                    regNos.add(cursor.getString(cursor.getColumnIndexOrThrow(columnRegNo)));
                                    latLngs.add(new LatLng(Double.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(columnLat))), Double.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(columnLng)))));
                                }

                                // Row i of the list and latLngs.get(i) refer to the same vehicle,
                                // because both lists were filled in the same cursor order.
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainMapActivity.this, R.layout.custom_search_dropdown_background, regNos);


                                // Typing that narrows the results to nothing, such as extra
                                // characters, closes a popup that is already open.
                                if(regNos.size() == 0 && searchPopup.getVisibility() == View.VISIBLE){ //FOR TRAILING BACKSPACES

                                    searchVehiclesOnMapList.setAdapter(null);
                                    dummyViewSearchPopup.setVisibility(View.GONE);
                                    searchPopup.setVisibility(View.GONE);
                                }


                                adapter.notifyDataSetChanged();


                                if(regNos.size() > 0){
                                    searchVehiclesOnMapList.setAdapter(adapter);
                                    searchPopup.setVisibility(View.VISIBLE);
                                    dummyViewSearchPopup.setVisibility(View.VISIBLE);
                                    dummyViewSearchPopup.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            searchPopup.setVisibility(View.GONE);
                                            dummyViewSearchPopup.setVisibility(View.GONE);
                                        }
                                    });

                                    searchVehiclesOnMapList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            String selectedVal = (String) adapterView.getItemAtPosition(i);
                                            // The list position indexes latLngs directly, so the
                                            // camera jumps to the chosen vehicle at zoom 18 before
                                            // its details open.
                                            LatLng position = latLngs.get(i);

                                            view.setPressed(true);

                                            //redirect to results and select marker and open the menu
                                            searchViewBar.setQuery("", false);
                                            searchViewBar.clearFocus();
                                            searchPopup.setVisibility(View.GONE);
                                            dummyViewSearchPopup.setVisibility(View.GONE);
                                            if (mMap != null) {
                                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, (float) 18.0));
                                            } else {
                                                Toast.makeText(MainMapActivity.this, "Unable to zoom to selected vehicle", Toast.LENGTH_LONG).show();
                                            }

                                            // The full vehicle is looked up by registration
                                            // number, because the popup list holds only strings.
                                            VehicleClusterObject clusterObject = searchDB.returnSearchedForVehicleClusterObject(selectedVal, MainMapActivity.this);
                                            if(clusterObject != null) {
                                                clickedClusterItem = clusterObject;
                                                fadeVehicleDetailsMenuIn(clusterObject);
                                            } else{
                                                Toast.makeText(MainMapActivity.this, "Unable to zoom to selected vehicle", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });

                                }

                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } finally {
                                // The cursor is closed in finally, on every path through the try,
                                // including a caught NullPointerException.
                                cursor.close();
                            }
                        } else{
                            Log.d("RETURNED SEARCH CURSOR","IS NULL");
                        }

                        return true;
                    } else if(getTopFragmentTag().equalsIgnoreCase("VEHICLE_LIST_FRAG")){
                        // The vehicle list is rebuilt with the query, keeping the user on the same
                        // pager page.
                        try{
                            ArrayList<Integer> count = new ArrayList<>();
                            count = vehiclesDB.returnCountOfVehiclesWithEachMotionStatus();

                            VehicleListFragment vehicleListFragment = (VehicleListFragment) getSupportFragmentManager().findFragmentByTag("VEHICLE_LIST_FRAG");
                            int currentPagerPosition = vehicleListFragment.getCurrentPosition();

                            getSupportFragmentManager().beginTransaction().replace(R.id.mapContainer, VehicleListFragment.newInstance(s, currentPagerPosition, count), "VEHICLE_LIST_FRAG").addToBackStack("VEHICLE_LIST_FRAG").commit();

                        } catch(IllegalStateException e){
                            e.printStackTrace();
                        }
                        return true;
                    } else if(getTopFragmentTag().equalsIgnoreCase("ALERT_LIST_FRAG")){

                        try{
                            // The alert list is rebuilt with the query as its filter.
                            getSupportFragmentManager().beginTransaction().replace(R.id.mapContainer, RecyclerViewFragmentAlertList.newInstance(s), "ALERT_LIST_FRAG").addToBackStack("ALERT_LIST_FRAG").commit();
                        } catch(IllegalStateException e){
                            e.printStackTrace();
                        }

                        return true;
                    }
                }

                // Returning false when no page is on top lets SearchView apply its default
                // handling.
                return false;
            }
        });

        // Returning false keeps SearchView's default close behaviour of clearing and collapsing
        // the field, after the popups are hidden.
        searchViewBar.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchPopup.setVisibility(View.GONE);
                dummyViewSearchPopup.setVisibility(View.GONE);

                return false;
            }
        });

        // Starts the one-second cycle. The first tick runs on a later turn of the main looper,
        // after onCreate has finished.
        repeatAPICallHandler.post(runEverySecond);


        //populate the array lists from the vehicle object list that was sent back here from the login activity
        //save everything to the database
        if(LoginActivity.vehicleObjectArrayList != null && LoginActivity.vehicleObjectArrayList.size() > 0 && !mainMapAlreadyCreated){
            //set the main map to true, meaning database has been created, on next loads don't reopen the async task
            mainMapAlreadyCreated = true;
            // First launch after login: the vehicles handed over by LoginActivity are written to
            // the store in the background, and that task then fits the camera and draws the
            // markers.
            new AsyncPopulateDB().execute();
        } else if(mainMapAlreadyCreated){

            // The store already holds vehicles, so their positions and registration numbers are
            // read back to fit the camera once the map is ready.
            Cursor cursor = vehiclesDB.returnVehicleCursor();

            if(cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            double latValue = cursor.getDouble(cursor.getColumnIndex("latitudeval"));
                            double longValue = cursor.getDouble(cursor.getColumnIndex("longitudeval"));
                            LatLng latLng = new LatLng(latValue, longValue);
                            latLngArrayList.add(latLng);
                            String regNo = cursor.getString(cursor.getColumnIndex("regno"));
                            latLngArrayListRegNoSet.add(regNo);
                        } while (cursor.moveToNext());
                    }

                    latLngArrayPopulated = true;
                }catch(CursorIndexOutOfBoundsException cursorOutOfBoundsException){
                    cursorOutOfBoundsException.printStackTrace();
                } catch(NullPointerException nullPointerException){
                    nullPointerException.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        }

        // Badge count taken from the stored alerts, shown by the ticker.
        alertCount = vehiclesDB.returnAlertsArrayList().size();



    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is checked in onStart as well as in onNewIntent, so a launch from a grouped
        // notification opens the alert list whether the activity is new or brought back. The extra
        // is removed once handled, so later returns to this screen keep the current tab.
        openAlertPageIfAlertGroupClicked();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onStop(){
        super.onStop();
        // When the activity returns, the next onMapReady refits the camera to every known vehicle.
        latLngArrayZoomed = false;
        latLngArrayPopulated = true;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Stops the tick so the runnable no longer reaches this activity's views, and unregisters
        // both location listeners that getLocation may have added.
        repeatAPICallHandler.removeCallbacks(runEverySecond);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if(locationManager != null){
            locationManager.removeUpdates(locationListenerNetwork);
            locationManager.removeUpdates(locationListenerGPS);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the notification extra it carries is
        // seen by the check that follows.
        setIntent(intent);
        openAlertPageIfAlertGroupClicked();
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);

        // Records which bottom-bar page is on top. onCreate reads the value back to rebuild the
        // same page.
        if(getTopFragmentTag() != null) {

            if (getTopFragmentTag().equalsIgnoreCase("MAP_FRAG")) {
                outState.putInt("bottomNavSelectedId", R.id.map_menu_item);
            } else if (getTopFragmentTag().equalsIgnoreCase("VEHICLE_LIST_FRAG")) {
                outState.putInt("bottomNavSelectedId", R.id.list_menu_item);
            } else if (getTopFragmentTag().equalsIgnoreCase("ALERT_LIST_FRAG")) {
                outState.putInt("bottomNavSelectedId", R.id.alerts_menu_item);
            }
        }
    }

    public void openAlertPageIfAlertGroupClicked() {
        //open the alert list page if the activity was opened from a group of alert notifications

        Intent newIntent = getIntent();
        // Launches from a grouped alert notification carry this extra.
        Boolean groupNotificationClicked = newIntent.getBooleanExtra("GROUP_OF_NOTIFICATIONS_CLICKED", false);

        if(groupNotificationClicked != null && groupNotificationClicked == true){
            // The extra is removed first, so the alert page opens only once for each intent.
            newIntent.removeExtra("GROUP_OF_NOTIFICATIONS_CLICKED");

            layerChangeButton.setVisibility(View.GONE);
            layerChangeButtonBackground.setVisibility(View.GONE);
            nearMeButton.setVisibility(View.GONE);
            turnNearMeOffButton.setVisibility(View.GONE);
            nearMeButtonBackground.setVisibility(View.GONE);
            streetViewButton.setVisibility(View.GONE);
            streetViewButtonBackground.setVisibility(View.GONE);
            directionsButton.setVisibility(View.GONE);
            directionsButtonBackground.setVisibility(View.GONE);
            trafficOverlayButton.setVisibility(View.GONE);
            trafficOverlayButtonBackground.setVisibility(View.GONE);

            try {
                // The bottom bar is switched to alerts before the fragment is replaced, so the
                // highlight and the page agree.
                bottomNavigationView.setSelectedItemId(R.id.alerts_menu_item);
                getSupportFragmentManager().beginTransaction().replace(R.id.mapContainer, RecyclerViewFragmentAlertList.newInstance(""), "ALERT_LIST_FRAG").addToBackStack("ALERT_LIST_FRAG").commit();
            } catch(IllegalStateException e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Registers the high-importance alert channel under CHANNEL_ID with its localised name and
     * description.
     */
    private void createNotificationChannel() {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
    }

    /**
     * Returns the subset of wanted permissions that are not granted yet, in their original order;
     * the result is empty when all are held.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private ArrayList<String> appPermissionsToRequest(ArrayList<String> wantedAppPermissions){
        ArrayList<String> result = new ArrayList<String>();

        for(String perm : wantedAppPermissions){
            if(!hasPermission(perm)){
                result.add(perm);
            }
        }
        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean hasPermission(String permission){
        return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int reqPermCode, String[] reqPermissions, int[] grantResults){
        switch (reqPermCode) {
            // An empty grantResults array means the request was interrupted, and it is treated the
            // same as a denial.
            case NOTIFICATION_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted

                } else {
                    Toast.makeText(this, "You will not be able to receive notifications without this permission", Toast.LENGTH_SHORT).show();

                }
                break;
            case PERMISSIONS_REQUEST_RESULT:
                // After the location request, every permission listed in appPermissionsToRequest
                // that is still missing is added to appPermissionsRejected.
                for(String perm : appPermissionsToRequest){
                    if(!hasPermission(perm)){
                        appPermissionsRejected.add(perm);
                    }
                }

                if(appPermissionsRejected.size() > 0){
                    // When the system suggests explaining the first rejected permission, a dialog
                    // explains it and offers to request the rejected permissions again. Otherwise
                    // nothing more happens.
                    if(shouldShowRequestPermissionRationale(appPermissionsRejected.get(0))){
                        new AlertDialog.Builder(MainMapActivity.this).setMessage("Cannot get your location without these permissions. Please allow them to proceed.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @RequiresApi(api = Build.VERSION_CODES.M)
                                    public void onClick(DialogInterface dialog, int which){
                                        requestPermissions(appPermissionsRejected.toArray(new String[appPermissionsRejected.size()]), PERMISSIONS_REQUEST_RESULT);
                                    }
                                })
                                .setNegativeButton("Cancel", null)
                                .create()
                                .show();
                        return;
                    }
                }

                break;
        }
    }

    /**
     * Checks that a location provider is enabled, registers for updates and returns the last known
     * fix, preferring the network provider. If neither provider is on, it shows a dialog linking
     * to location settings and returns the stored field unchanged.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)

    private Location getLocation(){
        //to determine if location settings are enabled
        try{
            LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            boolean locationTypeGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean locationTypeNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, locationSettingsEnabled is false, which turnNearMeModeOn
            // checks alongside the location itself.
            if(!locationTypeGPS && !locationTypeNetwork){ //alert that location services are not enabled
                locationSettingsEnabled = false;
                Log.d("GPS AND NETWORK", "BOTH DISABLED");

                // The dialog's two buttons either open the system location settings or show a
                // toast saying the location can't be found.
                final AlertDialog.Builder locationNotEnabledAlertBuilder = new AlertDialog.Builder(MainMapActivity.this, 3);
                locationNotEnabledAlertBuilder.setTitle(R.string.location_services_not_enabled_title);
                locationNotEnabledAlertBuilder.setMessage(R.string.location_services_not_enabled_message);
                locationNotEnabledAlertBuilder.setPositiveButton(getResources().getString(R.string.open_location_settings),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent openGPSSettingIntentCalledFromMain = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(openGPSSettingIntentCalledFromMain);
                            }
                        });
                locationNotEnabledAlertBuilder.setNegativeButton(getString(R.string.cancel_open_settings),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i){
                                Toast.makeText(MainMapActivity.this, "Unable to determine your location", Toast.LENGTH_LONG).show();
                            }
                        });
                locationNotEnabledAlertBuilder.show();

            } else{ //at least one location provider is enabled
                locationSettingsEnabled = true;

                // Network updates are requested every 3000 ms or 50 m. The last known network fix
                // is taken at once rather than waiting for the first callback.
                if(locationTypeNetwork){
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 50, locationListenerNetwork);
                    Log.d("Network", "Network Enabled");
                    if(locationManager != null){
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                }
                if(locationTypeGPS){
                    if(location == null) {//use GPS only if no location is known yet
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 50, locationListenerGPS);
                        Log.d("GPS", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        }
                    }
                }
            }
        } catch(SecurityException se){
            se.printStackTrace();
        }
        // Returns the field, which may be null, or a fix from an earlier call when no provider
        // gave a new one.
        return location;
    }

    /**
     * Every transaction in this class pushes a back-stack entry named after its fragment tag, so
     * the name of the top entry identifies the page on screen. Returns null when the back stack is
     * empty.
     */
    private String getTopFragmentTag(){
        if(getSupportFragmentManager().getBackStackEntryCount() == 0){
            return null;
        }
        String fragmentTag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
        Log.e("FRAG TAG FUNCTION HERE", fragmentTag);

        return fragmentTag;
    }

    /**
     * Turns near-me mode on: takes the device location, swaps the near-me button for its off
     * button and drops a my-location marker. The camera moves there at zoom 15 unless a redraw is
     * in progress. If no location is available, nothing visible changes and the call only logs.
     */
    private void turnNearMeModeOn(){
        try {

            // The missing permissions are kept in the field so onRequestPermissionsResult can tell
            // which ones were rejected.
            appPermissionsToRequest = appPermissionsToRequest(appPermissions);

            if(appPermissions.size() > 0){
                requestPermissions(appPermissions.toArray(new String[appPermissions.size()]) , PERMISSIONS_REQUEST_RESULT);
            }

            // The location is read right after the permission request is sent, without waiting for
            // its answer, so the first tap before any grant finds no usable location.
            location = getLocation();


            if (location != null && locationSettingsEnabled) { //check that location type detector is yes
                nearMeState = true;
                nearMeButton.setVisibility(View.GONE);
                turnNearMeOffButton.setVisibility(View.VISIBLE);

                // On a ticker redraw the user's current camera is kept and the flag is consumed.
                // On a button tap the camera jumps to the device.
                if(mapIsRefreshingWithNearMeModeOn){
                    mapIsRefreshingWithNearMeModeOn = false;
                } else {

                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(location.getLatitude(), location.getLongitude()), 15.0f));
                }
                // The marker is added straight to the map, outside the cluster manager, so the
                // next mMap.clear() in the ticker also removes it.
                final Marker myPosition = mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(location.getLatitude(), location.getLongitude()))
                        .title("My Location")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location_icon)));


                // The off button removes only this call's marker. A new listener is set on every
                // call, so it always refers to the newest marker.
                turnNearMeOffButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        turnNearMeOffButton.setVisibility(View.GONE);
                        nearMeButton.setVisibility(View.VISIBLE);
                        nearMeState = false;
                        myPosition.remove(); //remove the marker as no longer needed
                    }
                });

            } else {
                Log.d("MY CURRENT LOCATION IS", "NULL");
            }

        } catch(NullPointerException e){
            // For example, mMap is still null when the button is tapped before the map is ready.
            e.printStackTrace();
            Toast.makeText(MainMapActivity.this, "Sorry, error opening near me mode", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fades the details panel and its button bar in over 500 ms and fills them from the given
     * vehicle. The status dial uses a fixed order of precedence: asset status first, then an
     * alarm, then an OFFLINE motion status, then immobilisation, with each later check overriding
     * the earlier ones. The button listeners carry this vehicle's registration number and unit id.
     */
    private void fadeVehicleDetailsMenuIn(VehicleClusterObject vehicleClusterObject){
        dummyViewVehicleDetailsBottom.setVisibility(View.VISIBLE);
        dummyViewVehicleDetails.setVisibility(View.VISIBLE);

        vehicleDetailsView.setAlpha(0.0f);
        vehicleDetailsView.setVisibility(View.VISIBLE); // the set above won't take effect
        // until the end of the animation unless we set visibility to visible beforehand

        vehicleDetailsView.animate().alpha(1.0f).setDuration(500).setListener(null);

        vehicleDetailsButtonsView.setAlpha(0.0f);
        vehicleDetailsButtonsView.setVisibility(View.VISIBLE); // the set above won't take effect
        // until the end of the animation unless we set visibility to visible beforehand

        vehicleDetailsButtonsView.animate().alpha(1.0f).setDuration(500).setListener(null);

        // Both dummy views close the panel when tapped, working as dismiss areas around it.
        dummyViewVehicleDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fadeVehicleDetailsMenuOut();
                dummyViewVehicleDetails.setVisibility(View.GONE);
                dummyViewVehicleDetailsBottom.setVisibility(View.GONE);
            }
        });

        dummyViewVehicleDetailsBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fadeVehicleDetailsMenuOut();
                dummyViewVehicleDetails.setVisibility(View.GONE);
                dummyViewVehicleDetailsBottom.setVisibility(View.GONE);
            }
        });

        // Captured once per call, so the buttons keep opening screens for this vehicle until the
        // panel is filled again.
        String regNoToPass = vehicleClusterObject.getTitle();
        String unitIDToPass = vehicleClusterObject.getUnitID();

        historyButton = (Button) findViewById(R.id.history_button_main_map);
        violationsButton = (Button) findViewById(R.id.violations_button_main_map);
        tripSummaryButton = (Button) findViewById(R.id.trip_summary_button_main_map);
        vehicleInformationButton = (Button) findViewById(R.id.information_button_main_map);
        showExtraDetailsButton = (Button) findViewById(R.id.extra_details_button_main_map);
        callButton = (Button) findViewById(R.id.call_button_main_map);


        statusImage = (ImageView) findViewById(R.id.status_image_main_map);
        vehicleImmobilizedImage = (ImageView) findViewById(R.id.vehicle_immobilized_imageview);
        vehicleImmobilizedImage.setVisibility(View.GONE);

        timeSinceLastMotionBackground = findViewById(R.id.time_since_last_motion_background_main_map_activity);
        timeSinceLastMotionBackground.setVisibility(View.GONE);
        timeSinceLastMotionTextView = findViewById(R.id.time_since_last_motion_text_view_main_map_activity);
        timeSinceLastMotionTextView.setVisibility(View.GONE);

        vehicleStatusImage = (ImageView) findViewById(R.id.main_map_vehicle_status_background);
        ignitionStatusImage = (ImageView) findViewById(R.id.main_map_ignition_status_icon);




        // A bold version of the bundled Abel font, applied to every text field in the panel.
        Typeface typeface = Typeface.create(Typeface.createFromAsset(getAssets(), "font/abel-regular.ttf"), Typeface.BOLD);

        speedText = (TextView) findViewById(R.id.speed_reading_main_map);
        speedText.setTypeface(typeface);
        locationText = (TextView) findViewById(R.id.position_main_map);
        locationText.setTypeface(typeface);
        odometerText = (TextView) findViewById(R.id.odometer_reading_main);
        odometerText.setTypeface(typeface);
        timeText = (TextView) findViewById(R.id.time_located_main_map);
        timeText.setTypeface(typeface);
        plateText = (TextView) findViewById(R.id.plate_main_map);
        plateText.setTypeface(typeface);
        driverNameText = (TextView) findViewById(R.id.driver_name_main_map);
        driverNameText.setTypeface(typeface);

        fuelLevelTextView = findViewById(R.id.fuel_level_textview_main_map);
        fuelLevelTextView.setTypeface(typeface);

        descriptionTextView = findViewById(R.id.description_main_map);
        descriptionTextView.setTypeface(typeface);
        descriptionTextView.setVisibility(View.GONE);

        violationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainMapActivity.this, PlotViolationsActivity.class);
                intent.putExtra("REG_NO", regNoToPass);
                startActivity(intent);
            }
        });
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainMapActivity.this, PlotHistoryActivity.class);
                intent.putExtra("REG_NO", regNoToPass);
                startActivity(intent);
            }
        });

        tripSummaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainMapActivity.this, TripSummaryActivity.class);
                intent.putExtra("REG_NO", regNoToPass);
                startActivity(intent);
            }
        });
        vehicleInformationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainMapActivity.this, VehicleInformationActivity.class);
                intent.putExtra("REG_NO", regNoToPass);
                startActivity(intent);
            }
        });
        showExtraDetailsButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent intent = new Intent(MainMapActivity.this, ActionOptionsActivity.class);
                intent.putExtra("UNIT_ID", unitIDToPass);
                intent.putExtra("REG_NO", regNoToPass);
                startActivity(intent);
            }
        });

        // Any ignition value other than IGN ON or IGN OFF leaves the icon from the last vehicle
        // shown.
        if(vehicleClusterObject.getIgnStatus().equalsIgnoreCase("IGN ON")){
            ignitionStatusImage.setImageResource(R.drawable.ignition_on_icon);
        } else if (vehicleClusterObject.getIgnStatus().equalsIgnoreCase("IGN OFF")){
            ignitionStatusImage.setImageResource(R.drawable.ignition_off_icon);
        }

        // Speed is compared as the string "0". For example, asset status OK with speed "0" and IGN
        // ON shows the on-but-not-moving dial, while any other speed string shows the moving dial.
        if(vehicleClusterObject.getAssetStatus().equalsIgnoreCase("OK")) {
            if(!vehicleClusterObject.getSpeed().equalsIgnoreCase("0")){
                statusImage.setVisibility(View.GONE);

                vehicleStatusImage.setImageResource(R.drawable.vehicle_ok_on_status_icon_dial);
            } else {
                if(vehicleClusterObject.getIgnStatus().equalsIgnoreCase("IGN ON")){
                    statusImage.setVisibility(View.GONE);

                    vehicleStatusImage.setImageResource(R.drawable.vehicle_ok_on_not_moving_status_icon_dial);
                } else{
                    statusImage.setVisibility(View.GONE);

                    vehicleStatusImage.setImageResource(R.drawable.vehicle_ok_off_status_icon_dial);
                }
            }
        } else if(vehicleClusterObject.getAssetStatus().equalsIgnoreCase("UNDER REPAIRS")){
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.under_repair_status_icon);
            vehicleStatusImage.setImageResource(R.drawable.vehicle_under_repair_status_icon_dial);

        } else if(vehicleClusterObject.getAssetStatus().equalsIgnoreCase("BATTERY DOWN")){
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.battery_down_status_icon);
            vehicleStatusImage.setImageResource(R.drawable.vehicle_battery_down_status_icon_dial);

        } else if(vehicleClusterObject.getAssetStatus().equalsIgnoreCase("GROUNDED")){
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.inactive_status_icon);
            vehicleStatusImage.setImageResource(R.drawable.vehicle_inactive_status_icon_dial);

        } else if(vehicleClusterObject.getAssetStatus().equalsIgnoreCase("DISPOSED VEHICLE")){
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.inactive_status_icon);
            vehicleStatusImage.setImageResource(R.drawable.vehicle_inactive_status_icon_dial);

        } else if(vehicleClusterObject.getAssetStatus().equalsIgnoreCase("EXTRACTED")){
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.inactive_status_icon);
            vehicleStatusImage.setImageResource(R.drawable.vehicle_inactive_status_icon_dial);

        } else if(vehicleClusterObject.getAssetStatus().equalsIgnoreCase("ACCIDENT")){
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.accident_status_icon);
            vehicleStatusImage.setImageResource(R.drawable.vehicle_accident_icon_dial);

        } else if(vehicleClusterObject.getAssetStatus().equalsIgnoreCase("SIM PROBLEM")){
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.sim_problem_status_icon);
            vehicleStatusImage.setImageResource(R.drawable.vehicle_alarm_icon_dial);

        }
        else if(vehicleClusterObject.getSpeed().equalsIgnoreCase("0")){
            // Reached for an asset status that matches none of the named ones. The dial then
            // follows speed and ignition, as it does for OK.
            if(vehicleClusterObject.getIgnStatus().equalsIgnoreCase("IGN ON")){
                statusImage.setVisibility(View.GONE);
                vehicleStatusImage.setImageResource(R.drawable.vehicle_ok_on_not_moving_status_icon_dial);

            } else{
                statusImage.setVisibility(View.GONE);
                vehicleStatusImage.setImageResource(R.drawable.vehicle_ok_off_status_icon_dial);

            }
        } else{
            statusImage.setVisibility(View.GONE);
            vehicleStatusImage.setImageResource(R.drawable.vehicle_ok_on_status_icon_dial);

        }
        // An alarm replaces the asset-status icon and dial with the alarm ones.
        if(vehicleClusterObject.getAlarm().equalsIgnoreCase("true")) {

            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.alarm_status_icon);
            vehicleStatusImage.setImageResource(R.drawable.vehicle_alarm_icon_dial);
        }
        //OVERRIDE ALL THE STATUSES ABOVE WITH THE CURRENT STATUS OF OFFLINE
        if(vehicleClusterObject.getMotionStatus().equalsIgnoreCase("OFFLINE")){
            // OFFLINE overrides everything above. For example, an OK vehicle with an alarm still
            // ends up with the inactive icon and dial.
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.inactive_status_icon);

            vehicleStatusImage.setImageResource(R.drawable.vehicle_inactive_status_icon_dial);

            // Only the badge colours are set here. The badge itself is shown further down, and
            // only for clients in LoginActivity.kplcClientIds.
            timeSinceLastMotionTextView.setTextColor(Color.parseColor("#363636"));
            timeSinceLastMotionBackground.setImageResource(R.drawable.offline_time_background_icon);
        } else if(vehicleClusterObject.getMotionStatus().equalsIgnoreCase("STOPPED")){
            timeSinceLastMotionTextView.setTextColor(Color.parseColor("#FFFFFF"));
            timeSinceLastMotionBackground.setImageResource(R.drawable.ignition_time_off_background);
        }

        // Immobilisation takes over the small status icon and shows the extra immobilised image,
        // but leaves the dial chosen above.
        if(vehicleClusterObject.getImmobilizerStatus()){
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.vehicle_immobilized_icon);
            vehicleImmobilizedImage.setVisibility(View.VISIBLE);
        }

        final String driverPhone = vehicleClusterObject.getDriverPhone();
        // Without a phone number the call button is hidden, so an old listener from an earlier
        // vehicle can't be tapped.
        if(driverPhone == null || driverPhone.equalsIgnoreCase("")) {
            callButton.setVisibility(View.GONE);
        } else{
            callButton.setVisibility(View.VISIBLE);
            // Several numbers arrive comma-separated. For example, "111,222" becomes two entries
            // and dialDriver shows a chooser.
            final String[] numberList = driverPhone.split(",");
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialDriver(view, numberList);
                }
            });
        }

        String speedDisplay = vehicleClusterObject.getSpeed();

        speedText.setText(speedDisplay);
        speedText.setGravity(Gravity.CENTER);
        locationText.setText(vehicleClusterObject.getLocation());
        String odometerDisplay = vehicleClusterObject.getOdometer() ;
        odometerText.setText(odometerDisplay);
        odometerText.setGravity(Gravity.CENTER);
        // Shown as a relative age, a newline and a formatted date; getTime returns the raw value
        // when parsing fails.
        timeText.setText(getTime(vehicleClusterObject.getTime()));
        plateText.setText(vehicleClusterObject.getPlate());

        // The fuel value is shown in litres. For example, 40 becomes "40L".
        String fuelLevelTextDisplay = vehicleClusterObject.getFuelLevel() + "L";
        fuelLevelTextView.setText(fuelLevelTextDisplay);

        String descriptiveText = vehicleClusterObject.getDescription();
        // A null description leaves the field hidden, because it was set to GONE above.
        if(descriptiveText != null){
            if(descriptiveText.equalsIgnoreCase("")){
                descriptionTextView.setVisibility(View.GONE);
            } else{
                descriptionTextView.setVisibility(View.VISIBLE);
                descriptionTextView.setText(descriptiveText);
            }
        }


        // latestPositionsGraphQL stores the trimmed first and last name, so a driver with neither
        // shows "Driver Unknown".
        if(vehicleClusterObject.getDriverName().equalsIgnoreCase("")){
            driverNameText.setText("Driver Unknown");
        } else{
            driverNameText.setText(vehicleClusterObject.getDriverName());
        }

        //custom features for selected clients
        if(LoginActivity.kplcClientIds.contains(clientId)){
            // For selected clients, a vehicle that is not in MOTION shows how long ago it last
            // moved, using getTimeSinceLastMotion, or "-" when there is no date.
            motionStatus = vehicleClusterObject.getMotionStatus();

            if(!motionStatus.equalsIgnoreCase("MOTION")){
                motionStatusDate = vehicleClusterObject.getMotionStatusDate();


                timeSinceLastMotionBackground.setVisibility(View.VISIBLE);
                timeSinceLastMotionTextView.setVisibility(View.VISIBLE);

                timeSinceLastMotionTextView.setTypeface(typeface);
                if(motionStatusDate.equalsIgnoreCase("")){
                    timeSinceLastMotionTextView.setText("-");
                } else{
                    String countedDownTimeSinceVehicleLastInMotion = getTimeSinceLastMotion(motionStatusDate);
                    timeSinceLastMotionTextView.setText(countedDownTimeSinceVehicleLastInMotion);
                }
            }
        }
    }

    /**
     * Opens the dialer for one of the driver's numbers. Several numbers separated by commas open a
     * single-choice list first, and tapping an entry dials it.
     */
    private void dialDriver(View view, String[] numberList){
        // With more than one number, a single-choice dialog lists them with the first preselected,
        // and tapping an entry opens the dialer with that number. ACTION_DIAL only fills in the
        // dialer, so no call permission is needed.
        if(numberList.length > 1){
            String[] modNumberList = new String[numberList.length];
            for(int y = 0; y < numberList.length; y++){
                modNumberList[y] = numberList[y];
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("Select Phone Number:");

            builder.setSingleChoiceItems(modNumberList, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + numberList[i]));
                    view.getContext().startActivity(intent);
                }
            });

            AlertDialog alert = builder.create();
            alert.show();

        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + numberList[0]));
            view.getContext().startActivity(intent);
        }
    }

    /**
     * Repaints the open details panel from a fresh copy of the same vehicle after a ticker redraw.
     * Unlike fadeVehicleDetailsMenuIn it neither animates nor sets fonts; the views are the same
     * objects, so they keep the font set when the panel was first opened.
     */
    private void refreshVehicleDetailsMenu(VehicleClusterObject vehicleClusterObject){
        dummyViewVehicleDetailsBottom.setVisibility(View.VISIBLE);
        dummyViewVehicleDetails.setVisibility(View.VISIBLE);

        // The current alpha is kept, so a panel that is fully shown stays fully shown without
        // flickering.
        vehicleDetailsView.setVisibility(View.VISIBLE);

        dummyViewVehicleDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fadeVehicleDetailsMenuOut();
                dummyViewVehicleDetails.setVisibility(View.GONE);
                dummyViewVehicleDetailsBottom.setVisibility(View.GONE);

            }
        });

        dummyViewVehicleDetailsBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fadeVehicleDetailsMenuOut();
                dummyViewVehicleDetails.setVisibility(View.GONE);
                dummyViewVehicleDetailsBottom.setVisibility(View.GONE);

            }
        });

        String regNoToPass = vehicleClusterObject.getTitle();
        String unitIDToPass = vehicleClusterObject.getUnitID();

        historyButton = (Button) findViewById(R.id.history_button_main_map);
        violationsButton = (Button) findViewById(R.id.violations_button_main_map);
        tripSummaryButton = (Button) findViewById(R.id.trip_summary_button_main_map);
        vehicleInformationButton = (Button) findViewById(R.id.information_button_main_map);
        showExtraDetailsButton = (Button) findViewById(R.id.extra_details_button_main_map);
        callButton = (Button) findViewById(R.id.call_button_main_map);

        vehicleStatusImage = (ImageView) findViewById(R.id.main_map_vehicle_status_background);
        statusImage = (ImageView) findViewById(R.id.status_image_main_map);
        vehicleImmobilizedImage = (ImageView) findViewById(R.id.vehicle_immobilized_imageview);
        vehicleImmobilizedImage.setVisibility(View.GONE);
        ignitionStatusImage = (ImageView) findViewById(R.id.main_map_ignition_status_icon);



        timeSinceLastMotionBackground = findViewById(R.id.time_since_last_motion_background_main_map_activity);
        timeSinceLastMotionBackground.setVisibility(View.GONE);
        timeSinceLastMotionTextView = findViewById(R.id.time_since_last_motion_text_view_main_map_activity);
        timeSinceLastMotionTextView.setVisibility(View.GONE);

        speedText = (TextView) findViewById(R.id.speed_reading_main_map);
        locationText = (TextView) findViewById(R.id.position_main_map);
        odometerText = (TextView) findViewById(R.id.odometer_reading_main);
        timeText = (TextView) findViewById(R.id.time_located_main_map);
        plateText = (TextView) findViewById(R.id.plate_main_map);
        driverNameText = (TextView) findViewById(R.id.driver_name_main_map);
        fuelLevelTextView = findViewById(R.id.fuel_level_textview_main_map);
        descriptionTextView = findViewById(R.id.description_main_map);
        descriptionTextView.setVisibility(View.GONE);

        // The status icons follow the same precedence as in fadeVehicleDetailsMenuIn: asset
        // status, then alarm, then OFFLINE, then immobiliser.
        if(vehicleClusterObject.getIgnStatus().equalsIgnoreCase("IGN ON")){
            ignitionStatusImage.setImageResource(R.drawable.ignition_on_icon);
        } else if (vehicleClusterObject.getIgnStatus().equalsIgnoreCase("IGN OFF")){
            ignitionStatusImage.setImageResource(R.drawable.ignition_off_icon);
        }

        if(vehicleClusterObject.getAssetStatus().equalsIgnoreCase("OK")) {
            if(!vehicleClusterObject.getSpeed().equalsIgnoreCase("0")){
                statusImage.setVisibility(View.GONE);

                vehicleStatusImage.setImageResource(R.drawable.vehicle_ok_on_status_icon_dial);
            } else {
                if(vehicleClusterObject.getIgnStatus().equalsIgnoreCase("IGN ON")){
                    statusImage.setVisibility(View.GONE);

                    vehicleStatusImage.setImageResource(R.drawable.vehicle_ok_on_not_moving_status_icon_dial);
                } else{
                    statusImage.setVisibility(View.GONE);

                    vehicleStatusImage.setImageResource(R.drawable.vehicle_ok_off_status_icon_dial);
                }
            }
        } else if(vehicleClusterObject.getAssetStatus().equalsIgnoreCase("UNDER REPAIRS")){
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.under_repair_status_icon);
            vehicleStatusImage.setImageResource(R.drawable.vehicle_under_repair_status_icon_dial);

        } else if(vehicleClusterObject.getAssetStatus().equalsIgnoreCase("BATTERY DOWN")){
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.battery_down_status_icon);
            vehicleStatusImage.setImageResource(R.drawable.vehicle_battery_down_status_icon_dial);

        } else if(vehicleClusterObject.getAssetStatus().equalsIgnoreCase("GROUNDED")){
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.inactive_status_icon);
            vehicleStatusImage.setImageResource(R.drawable.vehicle_inactive_status_icon_dial);

        } else if(vehicleClusterObject.getAssetStatus().equalsIgnoreCase("DISPOSED VEHICLE")){
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.inactive_status_icon);
            vehicleStatusImage.setImageResource(R.drawable.vehicle_inactive_status_icon_dial);

        } else if(vehicleClusterObject.getAssetStatus().equalsIgnoreCase("EXTRACTED")){
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.inactive_status_icon);
            vehicleStatusImage.setImageResource(R.drawable.vehicle_inactive_status_icon_dial);

        } else if(vehicleClusterObject.getAssetStatus().equalsIgnoreCase("ACCIDENT")){
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.accident_status_icon);
            vehicleStatusImage.setImageResource(R.drawable.vehicle_accident_icon_dial);

        } else if(vehicleClusterObject.getAssetStatus().equalsIgnoreCase("SIM PROBLEM")){
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.sim_problem_status_icon);
            vehicleStatusImage.setImageResource(R.drawable.vehicle_alarm_icon_dial);

        }
        else if(vehicleClusterObject.getSpeed().equalsIgnoreCase("0")){
            if(vehicleClusterObject.getIgnStatus().equalsIgnoreCase("IGN ON")){
                statusImage.setVisibility(View.GONE);
                vehicleStatusImage.setImageResource(R.drawable.vehicle_ok_on_not_moving_status_icon_dial);

            } else{
                statusImage.setVisibility(View.GONE);
                vehicleStatusImage.setImageResource(R.drawable.vehicle_ok_off_status_icon_dial);

            }
        } else{
            statusImage.setVisibility(View.GONE);
            vehicleStatusImage.setImageResource(R.drawable.vehicle_ok_on_status_icon_dial);

        }
        if(vehicleClusterObject.getAlarm().equalsIgnoreCase("true")) {
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.alarm_status_icon);
            vehicleStatusImage.setImageResource(R.drawable.vehicle_alarm_icon_dial);
        }

        //OVERRIDE ALL THE STATUSES ABOVE WITH THE CURRENT STATUS OF OFFLINE
        if(vehicleClusterObject.getMotionStatus().equalsIgnoreCase("OFFLINE")){
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.inactive_status_icon);

            vehicleStatusImage.setImageResource(R.drawable.vehicle_inactive_status_icon_dial);

            timeSinceLastMotionTextView.setTextColor(Color.parseColor("#363636"));
            timeSinceLastMotionBackground.setImageResource(R.drawable.offline_time_background_icon);
        } else if(vehicleClusterObject.getMotionStatus().equalsIgnoreCase("STOPPED")){
            timeSinceLastMotionTextView.setTextColor(Color.parseColor("#FFFFFF"));
            timeSinceLastMotionBackground.setImageResource(R.drawable.ignition_time_off_background);
        }

        if(vehicleClusterObject.getImmobilizerStatus()){
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.vehicle_immobilized_icon);
            vehicleImmobilizedImage.setVisibility(View.VISIBLE);

        }

        final String driverPhone = vehicleClusterObject.getDriverPhone();
        if(driverPhone == null || driverPhone.equalsIgnoreCase("")) {
            callButton.setVisibility(View.GONE);
        } else{
            callButton.setVisibility(View.VISIBLE);
            final String[] numberList = driverPhone.split(",");
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialDriver(view, numberList);
                }
            });
        }

        String speedDisplay = vehicleClusterObject.getSpeed();

        speedText.setText(speedDisplay);
        speedText.setGravity(Gravity.CENTER);
        locationText.setText(vehicleClusterObject.getLocation());
        String odometerDisplay = vehicleClusterObject.getOdometer() ;
        odometerText.setText(odometerDisplay);
        odometerText.setGravity(Gravity.CENTER);
        timeText.setText(getTime(vehicleClusterObject.getTime()));
        plateText.setText(vehicleClusterObject.getPlate());

        String fuelLevelTextDisplay = vehicleClusterObject.getFuelLevel() + "L";
        fuelLevelTextView.setText(fuelLevelTextDisplay);

        String descriptiveText = vehicleClusterObject.getDescription();
        if(descriptiveText != null){
            if(descriptiveText.equalsIgnoreCase("")){
                descriptionTextView.setVisibility(View.GONE);
            } else{
                descriptionTextView.setVisibility(View.VISIBLE);
                descriptionTextView.setText(descriptiveText);
            }
        }

        if(vehicleClusterObject.getDriverName().equalsIgnoreCase("")){
            driverNameText.setText("Driver Unknown");
        } else {
            driverNameText.setText(vehicleClusterObject.getDriverName());
        }

        //custom features for selected clients
        if (LoginActivity.kplcClientIds.contains(clientId)) {
            motionStatus = vehicleClusterObject.getMotionStatus();

            if (!motionStatus.equalsIgnoreCase("MOTION")) {
                motionStatusDate = vehicleClusterObject.getMotionStatusDate();


                timeSinceLastMotionBackground.setVisibility(View.VISIBLE);
                timeSinceLastMotionTextView.setVisibility(View.VISIBLE);
                if (motionStatusDate.equalsIgnoreCase("")) {
                    timeSinceLastMotionTextView.setText("-");
                } else {
                    String countedDownTimeSinceVehicleLastInMotion = getTimeSinceLastMotion(motionStatusDate);
                    timeSinceLastMotionTextView.setText(countedDownTimeSinceVehicleLastInMotion);
                }
            }
        }
    }



    /**
     * Moves the camera to show the given points and then re-clusters the markers for the new zoom.
     * It returns early when the map is not ready or the list is empty. The decision between
     * fitting and centring depends on the number of distinct registration numbers, not on the
     * number of points.
     */
    private void zoomPoints(List<LatLng> points){
        if (mMap == null || points == null || points.isEmpty()) {
            return;
        }

        // Calculate bounds that include all markers
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < points.size(); i++) {
            LatLng point = points.get(i);
            builder.include(point);
        }

        //If only one vehicle exists, then just move camera to show that point at the fixed default zoom of 15.0f

        if(!(latLngArrayListRegNoSet.size() == 1)) {
            // For several vehicles, the bounds are fitted to the full display size with 100 px of
            // padding. For example, two vehicles far apart give a zoom that keeps both on screen.
            LatLngBounds bounds = builder.build();

            // Get the display dimensions
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;

            // Calculate the appropriate zoom level based on bounds and screen size
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, 100);

            // Move the camera to show all points with padding
            mMap.animateCamera(cu);
        } else {
            // For a single vehicle, the camera centres on the middle of the bounds at zoom 15.
            // This also happens when that vehicle appears more than once in the points list.
            LatLngBounds bounds = builder.build();
            LatLng centerPoint = bounds.getCenter();
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(centerPoint, 15.0f));
        }

        // Requires mClusterManager to be set, which setUpClusterer does on every map ready and
        // every redraw.
        mClusterManager.cluster();

    }


    /**
     * Hides the panel and the street-view and directions buttons. Clearing clickedClusterItem
     * stops the ticker from repainting the panel, and those buttons then fall into their
     * NullPointerException toast if tapped.
     */
    private void fadeVehicleDetailsMenuOut(){
        clickedClusterItem = null;
        streetViewButton.setVisibility(View.GONE);
        streetViewButtonBackground.setVisibility(View.GONE);
        directionsButton.setVisibility(View.GONE);
        directionsButtonBackground.setVisibility(View.GONE);

        // GONE is applied only when the 500 ms fade ends, so the panel keeps its layout space
        // during the fade.
        vehicleDetailsView.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                vehicleDetailsView.setVisibility(View.GONE);
            }
        });

        if(vehicleDetailsButtonsView.getVisibility() == View.VISIBLE){ //set vehicle details buttons along other stuff to gone
            vehicleDetailsButtonsView.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    vehicleDetailsButtonsView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Fetches every vehicle's latest position for the CLIENT_USER_ID preference over GraphQL. It
     * maps each record into a VehicleObject and writes the list to the store. On success it
     * refreshes latLngArrayList, and for an immediate refresh it also redraws the page on top. The
     * flags set at the start are cleared, or marked successful, in every callback and catch path.
     */
    private void latestPositionsGraphQL(){
        int clientUserId = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE).getInt("CLIENT_USER_ID", 0);
        // Setting executingAsyncLatestPos first stops the ticker from starting a second fetch
        // while this one is in flight.
        executingAsyncLatestPos = true;
        isAsyncLatestPosCancelled = false;
        didAsyncLatestPosExecuteSuccessfully = false;

        try {
            // A new client is built on every call, with a 30,000 ms HTTP timeout.
            ApolloClient apolloClient = new ApolloClient.Builder()
                    .serverUrl("https://graphql.tracking.example/graphql/")
                    .httpEngine(new DefaultHttpEngine(30000L))
                    .build();
            UserAssetLocationsQuery userAssetLocationsQuery = new UserAssetLocationsQuery(clientUserId);

            new ApolloWrapper().queryLatestPositions(apolloClient, userAssetLocationsQuery, new ApolloWrapper.QueryApolloResponseListener<UserAssetLocationsQuery.Data>() {
                @Override
                public void onSuccess(UserAssetLocationsQuery.Data data) {
                    // A response with no vehicles skips the store update and goes straight to the
                    // empty path below.
                    if(data.getUserAssetLocations().size() > 0){
                        int numOfAssets = data.getUserAssetLocations().size();
                        Log.d("USERASSETS", String.valueOf(numOfAssets));
                        ArrayList<VehicleObject> latestVehicleObjects = new ArrayList<>();
                        // Both collections are rebuilt from this response alone, so vehicles
                        // missing from it drop out of the next camera fit.
                        latLngArrayListLatest.clear();
                        latLngArrayListRegNoSet.clear();

                        for(int i = 0; i < numOfAssets; i++){
                            UserAssetLocationsQuery.UserAssetLocation userAssetLocation = data.getUserAssetLocations().get(i);

                            String regNo = userAssetLocation.getCurrentLoc().getReg_no();
                            String unitId = userAssetLocation.getCurrentLoc().getUnit_id();
                            String fixTime = (String) userAssetLocation.getCurrentLoc().getFixtime();

                            // When reading the timezone throws NullPointerException, 3 is used.
                            // getTimeWithTimezone adds that many hours to the fix time.
                            int deviceTimezone;
                            try {
                                deviceTimezone = userAssetLocation.getCurrentLoc().getDevice_timezone();
                            } catch(NullPointerException e){
                                e.printStackTrace();
                                deviceTimezone = 3;
                            }

                            String vehicleMotionStatus = userAssetLocation.getCurrentLoc().getMotion_status();
                            String lastMotionTime = (String) userAssetLocation.getCurrentLoc().getLast_motion_time();

                            // The numeric readings below follow the same pattern: a
                            // NullPointerException while reading gives a default, which is 0
                            // except for ignition.
                            int course;
                            try {
                                course = userAssetLocation.getCurrentLoc().getCourse();
                            } catch(NullPointerException e){
                                e.printStackTrace();
                                course = 0;
                            }

                            int totalFuel;
                            try {
                                totalFuel = userAssetLocation.getCurrentLoc().getTotal_fuel();
                            } catch(NullPointerException e){
                                e.printStackTrace();
                                totalFuel = 0;
                            }

                            int ignitionStatus;
                            try {
                                ignitionStatus = userAssetLocation.getCurrentLoc().getIgnition_status();
                            } catch(NullPointerException e){
                                e.printStackTrace();
                                // The ignition default is 1, which the flip further down turns
                                // into ignStatus 0.
                                ignitionStatus = 1;
                            }

                            String locationDesc = userAssetLocation.getCurrentLoc().getLocation();

                            int mileage;
                            try {
                                mileage = userAssetLocation.getCurrentLoc().getMileage();
                            } catch(NullPointerException e){
                                e.printStackTrace();
                                mileage = 0;
                            }

                            int speed;
                            try {
                                speed = userAssetLocation.getCurrentLoc().getSpeed();
                            } catch(NullPointerException e){
                                e.printStackTrace();
                                speed = 0;
                            }

                            //coordinates come as [longitude, latitude]
                            String[] coordinates = userAssetLocation.getCurrentLoc().getRawgpsfix().getCoordinates().toString()
                                    .replace("[", "").replace("]", "").split(",");
                            // For example, coordinates printing as "[10.5, 20.25]" split into
                            // "10.5" and " 20.25". Double.valueOf trims the space, giving
                            // longitude 10.5 and latitude 20.25. A missing or unparsable part
                            // gives 0.0.
                            double latitude = 0.0;
                            double longitude;
                            try {
                                longitude = Double.valueOf(coordinates[0]);
                            } catch(NullPointerException | NumberFormatException | ArrayIndexOutOfBoundsException e){
                                e.printStackTrace();
                                longitude = 0.0;
                            }
                            try {
                                latitude = Double.valueOf(coordinates[1]);
                            } catch(NullPointerException | NumberFormatException | ArrayIndexOutOfBoundsException e){
                                e.printStackTrace();
                            }

                            boolean immobilized;
                            try {
                                immobilized = userAssetLocation.getCurrentLoc().getImmobilized();
                            } catch(NullPointerException e){
                                e.printStackTrace();
                                immobilized = false;
                            }

                            // Both collections are emptied at the start of each refresh.
                            // latLngArrayListRegNoSet ignores repeated registration numbers, so
                            // its size is the number of distinct vehicles in this response.
                            LatLng latLng = new LatLng(latitude, longitude);
                            latLngArrayListLatest.add(latLng);
                            latLngArrayListRegNoSet.add(regNo);

                            // Asset status defaults to OK when no status name is present.
                            // Description stays null only when assets exist without one.
                            UserAssetLocationsQuery.Assets assets = userAssetLocation.getCurrentLoc().getAssets();
                            String assetStatus = "OK";
                            String description;
                            if(assets != null){
                                description = assets.getDescription();
                                if(assets.getAssetStatuses() != null && assets.getAssetStatuses().getName() != null){
                                    assetStatus = assets.getAssetStatuses().getName();
                                }
                            } else {
                                assetStatus = "OK";
                                description = "";
                            }

                            String firstName;
                            String lastName;
                            String phone;
                            // Missing names become empty strings. The phone number stays null when
                            // the contact has none, and an empty string when there is no contact
                            // at all.
                            if(userAssetLocation.getCurrentLoc().getDmsCards() != null && userAssetLocation.getCurrentLoc().getDmsCards().getContacts() != null){
                                firstName = userAssetLocation.getCurrentLoc().getDmsCards().getContacts().getFirst_name() != null ? userAssetLocation.getCurrentLoc().getDmsCards().getContacts().getFirst_name() : "";
                                lastName = userAssetLocation.getCurrentLoc().getDmsCards().getContacts().getLast_name() != null ? userAssetLocation.getCurrentLoc().getDmsCards().getContacts().getLast_name() : "";
                                phone = userAssetLocation.getCurrentLoc().getDmsCards().getContacts().getPhone();
                            } else {
                                lastName = "";
                                firstName = "";
                                phone = "";
                            }

                            // The stored ignition flag is the inverse of the server value: 0
                            // becomes 1, and 1 or any other value becomes 0.
                            int ignStatus = ignitionStatus == 0 ? 1 : 0;

                            // ONLINE is split on speed, so speed 12 gives MOTION and speed 0 gives
                            // STOPPED. Any other status, such as OFFLINE, is kept as it is.
                            if(vehicleMotionStatus.equalsIgnoreCase("ONLINE")){
                                if(speed > 0){
                                    vehicleMotionStatus = "MOTION";
                                } else {
                                    vehicleMotionStatus = "STOPPED";
                                }
                            }

                            // The literal "true" sits in the argument position that addItems fills
                            // from the recordupdated column. The fix time is shifted by the device
                            // timezone, and the last-motion time is only re-emitted in the
                            // device's zone.
                            latestVehicleObjects.add(new VehicleObject(unitId, regNo, (firstName + " " + lastName).trim(), "", getTimeWithTimezone(fixTime, deviceTimezone), locationDesc, speed, course, mileage, ignStatus, totalFuel, longitude, latitude, "", "", assetStatus, phone, "true", "false", "false", vehicleMotionStatus, getTimeWithoutTimezone(lastMotionTime), "", immobilized, description));
                        }

                        // Writes this response's vehicles to the store. The prune at the end of
                        // the countdown then works from the rows written here.
                        vehiclesDB.addVehicles(latestVehicleObjects);

                        // latLngArrayList takes a copy of this response's positions only when the
                        // store returns at least one row.
                        Cursor cursor = vehiclesDB.returnVehicleCursor();
                        if(cursor != null && cursor.moveToFirst()){
                            Log.d("SAMPLE CHECK COUNT", Integer.toString(cursor.getCount()));
                            latLngArrayList.clear();
                            latLngArrayList = new ArrayList<>(latLngArrayListLatest);
                            cursor.close();
                        }

                        // An immediate refresh prunes right away and redraws the page on top
                        // without waiting for the countdown. Map and fragment work is posted with
                        // runOnUiThread.
                        if(needImmediateRefresh){
                            needImmediateRefresh = false;
                            vehiclesDB.deleteAllVehiclesNotUpdated();

                            pdCountdownToRefresh.setVisibility(View.VISIBLE);

                            if(getTopFragmentTag() != null) {
                                if (getTopFragmentTag().equalsIgnoreCase("MAP_FRAG") && mMap != null) {
                                    // The map is cleared and rebuilt from the store, and the
                                    // camera is refitted to this response's positions.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mMap.clear();
                                            setUpClusterer();
                                            zoomPoints(latLngArrayListLatest);
                                        }
                                    });

                                } else if(getTopFragmentTag().equalsIgnoreCase("VEHICLE_LIST_FRAG")){
                                    try{
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ArrayList<Integer> count = new ArrayList<>();
                                                count = vehiclesDB.returnCountOfVehiclesWithEachMotionStatus();

                                                VehicleListFragment vehicleListFragment = (VehicleListFragment) getSupportFragmentManager().findFragmentByTag("VEHICLE_LIST_FRAG");
                                                if(vehicleListFragment == null) {
                                                    // commitAllowingStateLoss is used here because the
                                                    // response can arrive after the activity has saved
                                                    // its state, when a plain commit would throw.
                                                    getSupportFragmentManager().beginTransaction().replace(R.id.mapContainer, VehicleListFragment.newInstance("", 0, count), "VEHICLE_LIST_FRAG").addToBackStack("VEHICLE_LIST_FRAG").commitAllowingStateLoss();
                                                } else{
                                                    getSupportFragmentManager().beginTransaction().replace(R.id.mapContainer, vehicleListFragment, "VEHICLE_LIST_FRAG").addToBackStack("VEHICLE_LIST_FRAG").commitAllowingStateLoss();
                                                    vehicleListFragment.refreshPager(count);
                                                }
                                            }
                                        });

                                    } catch(IllegalStateException e){
                                        e.printStackTrace();

                                        Log.e("LAT POS FILTER","ERROR REFRESHING VEHICLE LIST");
                                    }
                                } else if(getTopFragmentTag().equalsIgnoreCase("ALERT_LIST_FRAG")){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try{
                                                getSupportFragmentManager().beginTransaction().replace(R.id.mapContainer, RecyclerViewFragmentAlertList.newInstance(""), "ALERT_LIST_FRAG").addToBackStack("ALERT_LIST_FRAG").commitAllowingStateLoss();
                                            } catch(IllegalStateException e){
                                                e.printStackTrace();
                                                Log.e("LAT POS FLTR","ERROR REFRESHING ALERTS");
                                            }
                                        }

                                    });

                                }

                            }
                        }

                        // Marking success lets the next countdown end prune the store and lets the
                        // refresh icon work again.
                        executingAsyncLatestPos = false;
                        isAsyncLatestPosCancelled = false;
                        didAsyncLatestPosExecuteSuccessfully = true;
                        return;
                    }

                    // An empty response still counts as a successful fetch, so the prune at the
                    // end of the countdown runs, and a pending immediate refresh is cleared.
                    Log.e("IN EMPTY", "RETURN");
                    if(needImmediateRefresh){
                        needImmediateRefresh = false;
                    }
                    executingAsyncLatestPos = false;
                    isAsyncLatestPosCancelled = false;
                    didAsyncLatestPosExecuteSuccessfully = true;
                }

                @Override
                public void onFailure(List<com.apollographql.apollo3.api.Error> errors) {
                    // After a failure needImmediateRefresh stays set, so the ticker retries on the
                    // next tick, and no prune happens this cycle.
                    Log.e("LATESTPOS_ERROR", errors.get(0).toString());
                    executingAsyncLatestPos = false;
                    isAsyncLatestPosCancelled = false;
                    didAsyncLatestPosExecuteSuccessfully = false;
                }
            });
        } catch(ApolloException e){
            // Errors thrown while building the client or sending the query reset the flags the
            // same way a failed response does.
            Log.e("LATESTPOS_ERROR", "APOLLO EXCEPTION");
            executingAsyncLatestPos = false;
            isAsyncLatestPosCancelled = false;
            didAsyncLatestPosExecuteSuccessfully = false;
            e.printStackTrace();
        } catch(Exception e){
            Log.e("LATESTPOS_ERROR", "EXCEPTION");
            executingAsyncLatestPos = false;
            isAsyncLatestPosCancelled = false;
            didAsyncLatestPosExecuteSuccessfully = false;
            e.printStackTrace();
        }
    }

    /**
     * Seeds the store with the vehicles LoginActivity handed over. The positions and registration
     * numbers are collected in the background, and the map is drawn in onPostExecute on the main
     * thread.
     */
    private class AsyncPopulateDB extends AsyncTask<String, String, String> {
        JSONObject vehicleJSON;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // Marking a fetch as running keeps the ticker from starting latestPositionsGraphQL
            // while the seed is written.
            executingAsyncLatestPos = true;
            didAsyncLatestPosExecuteSuccessfully = false;
        }

        @Override
        protected String doInBackground(String... params) {
            String msg;

            try{
                Log.d("IN ASYNC", "POPULATEDB");

                // Every vehicle adds one position, and its registration number goes into the set,
                // so repeated registration numbers count once when zoomPoints decides how to frame
                // them.
                int numOfVehicles = LoginActivity.vehicleObjectArrayList.size();
                Log.d("NUMASSETS", String.valueOf(numOfVehicles));

                for(int c = 0; c < numOfVehicles; c++) {
                    LatLng latLng = new LatLng(LoginActivity.vehicleObjectArrayList.get(c).getLatitudeVal(), LoginActivity.vehicleObjectArrayList.get(c).getLongitudeVal());
                    latLngArrayList.add(latLng);
                    latLngArrayListRegNoSet.add(LoginActivity.vehicleObjectArrayList.get(c).getRegNo());
                }

                vehiclesDB.addVehicles(LoginActivity.vehicleObjectArrayList);
                //CHECK THAT THE DATABASE HAD BEEN SUCCESSFULLY CREATED
                Cursor cursor = vehiclesDB.returnVehicleCursor();

                // Success requires at least one row to read back. Only then is
                // latLngArrayPopulated set, so onMapReady can fit the camera later if the map is
                // not ready yet.
                if(cursor != null && cursor.moveToFirst()) {
                    Log.d("SAMPLE CHECK COUNT", Integer.toString(cursor.getCount()));
                    cursor.close();
                    latLngArrayPopulated = true;
                    msg = "success";
                } else{
                    msg = "error";
                }

            } catch(NullPointerException nullPointerException){
                nullPointerException.printStackTrace();
                msg = "exception";
            }

            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {

            // The login response held in LoginActivity is cleared once this task finishes,
            // whatever the result.
            LoginActivity.returnedJSON = null;

            if(msg.equalsIgnoreCase("success")){
                Log.d("POPULATE DB:","RETURNS SUCCESSFUL");
                // When the map is already ready, the camera is fitted once and the markers are
                // drawn from the store. Otherwise onMapReady does both when it runs.
                if(mMap != null) {

                    if (!latLngArrayZoomed) {
                        latLngArrayZoomed = true;
                        zoomPoints(latLngArrayList);
                    }

                    Log.d("POPULATE DB:", "SETTING UP CLUSTERS");

                    mMap.clear();

                    setUpClusterer();
                }

                // Marked successful so the first countdown end prunes the store as it would after
                // a fetch.
                didAsyncLatestPosExecuteSuccessfully = true;

            } else if(msg.equalsIgnoreCase("error")){
                Log.d("POPULATED DB", "RETURNED ERROR");

            } else if(msg.equalsIgnoreCase("exception") || msg.equalsIgnoreCase("unsuccessful")){
                Log.d("POPULATED DB", "EXCEPTION OR UNSUCCESSFUL");
            }
            // Cleared on every result, so a failed seed does not stop later fetches.
            executingAsyncLatestPos = false;

        }
    }

    /**
     * Builds the callback for each new map fragment. It shows the map controls, wires the traffic
     * and layer buttons, styles the map for the current theme, installs the info-window adapter
     * and draws the markers. The camera is fitted only the first time after positions are known.
     */
    private OnMapReadyCallback onMapReadyCallbackMainMap() {
        return new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                layerChangeButton.setVisibility(View.VISIBLE);
                layerChangeButtonBackground.setVisibility(View.VISIBLE);
                nearMeButton.setVisibility(View.VISIBLE);
                nearMeButtonBackground.setVisibility(View.VISIBLE);

                if(trafficViewAllowed){
                    trafficOverlayButton.setVisibility(View.VISIBLE);
                    trafficOverlayButtonBackground.setVisibility(View.VISIBLE);

                    // The listener reads mMap when tapped, which is after mMap is assigned below.
                    // It toggles traffic and sets the button image to match the new state.
                    trafficOverlayButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //if on already, turn off. if off already, turn on.
                            mMap.setTrafficEnabled(!mMap.isTrafficEnabled());

                            if (mMap.isTrafficEnabled()) {
                                trafficOverlayButton.setBackgroundResource(R.drawable.traffic_icon_pressed);
                            } else{

                                trafficOverlayButton.setBackgroundResource(R.drawable.traffic_icon_not_pressed);
                            }
                        }
                    });
                }

                // mMap is replaced by each new fragment's map, and clearing it removes anything
                // left from an earlier map.
                mMap = googleMap;
                mMap.clear();
                setMapStyle();

                            // Toggles between the normal and hybrid map types; any other type is
                            // left unchanged.
                            layerChangeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (mMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                                        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                                        mapStyle = GoogleMap.MAP_TYPE_HYBRID;
                                    } else if (mMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                        mapStyle = GoogleMap.MAP_TYPE_NORMAL;
                                    }
                                }
                            });


                            // Marker info windows are built by CustomInfoWindowAdapter.
                            mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(MainMapActivity.this));


                            // Creates the cluster manager and adds one item per stored vehicle.
                            setUpClusterer();
                            mMap.getUiSettings().setCompassEnabled(false);
                            mMap.getUiSettings().setMapToolbarEnabled(false);

                            // Fits the camera once. latLngArrayZoomed stays true until a
                            // bottom-bar change, a restore or onStop clears it.
                            if(latLngArrayPopulated && !latLngArrayZoomed) {
                                latLngArrayZoomed = true;
                                zoomPoints(latLngArrayList);
                            }
                    }
        };
    }

    /**
     * Picks the dark or light raw style resource from the night-mode bits of the current
     * configuration. A missing resource is logged, and a map that is not ready yet raises a
     * NullPointerException that is caught.
     */
    private void setMapStyle(){
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean isDarkMode = nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
        try {
            // Apply map styling based on current theme
            int mapStyleResourceId = isDarkMode ? R.raw.map_style_dark : R.raw.map_style_light;
            mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, mapStyleResourceId));
        } catch (Resources.NotFoundException e) {
            Log.e("MAP_STYLE_EXCEPTION", e.getLocalizedMessage());
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Call setMapStyle again
        setMapStyle();
    }

    /**
     * Opens Street View in the Google Maps app. For example, 1.5 and 2.25 give
     * "google.streetview:cbll=1.5,2.25". If the app is not installed, a toast is shown instead.
     */
    public void openStreetView(double latVal, double lngVal){
        String latString = Double.toString(latVal);
        String lngString = Double.toString(lngVal);

        String url = "google.streetview:cbll=" + latString + "," + lngString;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.google.android.apps.maps");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            // Handle case where Google Maps is not installed
            Toast.makeText(this, "Google Maps is not installed on this device. Cannot display street view.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Starts turn-by-turn navigation in the Google Maps app, using "google.navigation:q=lat,lng"
     * built the same way as the Street View URI, and shows a toast if the app is missing.
     */
    public void openGoogleMapsDirections(double latVal, double lngVal){
        String latString = Double.toString(latVal);
        String lngString = Double.toString(lngVal);

        //Destination latitude and longitude
        String url = "google.navigation:q=" + latString + "," + lngString;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.google.android.apps.maps");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            // Handle case where Google Maps is not installed
            Toast.makeText(this, "Google Maps is not installed on this device. Cannot show directions.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Rebuilds clustering from the store: a new manager bound to mMap, one item per row through
     * addItems, and click handlers for clusters and single vehicles. Callers clear the map first,
     * so markers from the old manager are gone.
     */
    private void setUpClusterer() {

        // Initialize the mClusterManager with the current activity and the Google Map object.
        mClusterManager = new ClusterManager<VehicleClusterObject>(this, mMap);

        // The manager must receive camera-idle and marker-click events to re-cluster after zooming
        // and to route taps to the listeners below.
        mMap.setOnCameraIdleListener(mClusterManager);
        mMap.setOnMarkerClickListener(mClusterManager);

        Cursor vehicleCursor = vehiclesDB.returnVehicleCursor();

        addItems(vehicleCursor);

        // A cluster tap centres the camera on the cluster and lists its vehicles in a popup.
        // Returning true stops the default cluster behaviour, so the map doesn't also zoom in.
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<VehicleClusterObject>() {
            @Override
            public boolean onClusterClick(Cluster<VehicleClusterObject> cluster) {

                final List<VehicleClusterObject> clusterVehiclesOverlayItems;
                clusterVehiclesOverlayItems = new ArrayList<>(cluster.getItems());

                LatLng specificClusterPosition = cluster.getPosition();
                mMap.animateCamera(CameraUpdateFactory.newLatLng(specificClusterPosition));

                ArrayAdapter<VehicleClusterObject> adapter;
                adapter = new ArrayAdapter<VehicleClusterObject>(MainMapActivity.this, R.layout.custom_list_background, clusterVehiclesOverlayItems);
                clusterItemsList.setAdapter(adapter);

                dummyViewClusterPopup.setVisibility(View.VISIBLE);
                clusterPopup.setVisibility(View.VISIBLE);

                dummyViewClusterPopup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clusterPopup.setVisibility(View.GONE);
                        dummyViewClusterPopup.setVisibility(View.GONE);
                    }
                });

                // A list tap zooms to zoom 18 on that vehicle, opens its details and closes the
                // popup. A stale index shows a toast instead of crashing.
                clusterItemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            VehicleClusterObject clickedItem = clusterVehiclesOverlayItems.get(i);
                            String selectedVal = clickedItem.getTitle();
                            LatLng position = clusterVehiclesOverlayItems.get(i).getPosition();

                            view.setPressed(true);
                            if (mMap != null) {
                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, (float) 18.0));

                            } else {
                                Toast.makeText(MainMapActivity.this, "Unable to zoom to selected vehicle", Toast.LENGTH_LONG).show();
                            }

                            clickedClusterItem = clickedItem;
                            fadeVehicleDetailsMenuIn(clusterVehiclesOverlayItems.get(i));

                            clusterPopup.setVisibility(View.GONE);
                            dummyViewClusterPopup.setVisibility(View.GONE);
                        } catch(NullPointerException nullPointerException){
                            nullPointerException.printStackTrace();
                            Toast.makeText(MainMapActivity.this, "Sorry, unable to zoom to that vehicle", Toast.LENGTH_LONG).show();
                        } catch(IndexOutOfBoundsException ioex){
                            ioex.printStackTrace();
                            Toast.makeText(MainMapActivity.this, "Sorry, unable to zoom to that vehicle", Toast.LENGTH_LONG).show();
                        }
                    }
                });


                return true;
            }
        });



        // A single-vehicle tap shows the directions button, and the Street View button only when
        // it is allowed, then opens the details panel.
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<VehicleClusterObject>() {

            @Override
            public boolean onClusterItemClick(VehicleClusterObject vehicleClusterObject) {
                if(streetViewAllowed) {
                    streetViewButton.setVisibility(View.VISIBLE);
                    streetViewButtonBackground.setVisibility(View.VISIBLE);
                    //tapping on the street view button will open street view at the given lat lng coords
                    streetViewButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Both buttons read clickedClusterItem when tapped, so after the panel
                            // closes they hit the caught NullPointerException and show a toast.
                            if(streetViewAllowed) {
                                try {
                                    openStreetView(clickedClusterItem.getPosition().latitude, clickedClusterItem.getPosition().longitude);
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                    Toast.makeText(MainMapActivity.this, "Sorry, unable to open street view for this vehicle", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
                }

                directionsButton.setVisibility(View.VISIBLE);
                directionsButtonBackground.setVisibility(View.VISIBLE);
                directionsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            openGoogleMapsDirections(clickedClusterItem.getPosition().latitude, clickedClusterItem.getPosition().longitude);
                        } catch (NullPointerException e){
                            e.printStackTrace();
                            Toast.makeText(MainMapActivity.this, "Sorry, unable to display directions to this vehicle", Toast.LENGTH_LONG).show();
                        }
                    }
                });


                clickedClusterItem = vehicleClusterObject;

                fadeVehicleDetailsMenuIn(vehicleClusterObject);

                clusterItemPosition = vehicleClusterObject.getPosition();

                // Returning false lets the map's default marker handling run as well, which
                // centres the marker and shows its info window.
                return false;
            }
        });
    }

    /**
     * Turns an ISO-like time with milliseconds and a numeric zone into a relative age plus a
     * "MM-dd-yyyy HH:mm" date in the device's zone. If parsing fails or the input is null, the
     * input is returned unchanged.
     */
    String getTime(String fixtime){
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy HH:mm", Locale.ENGLISH);
            Date convertedDate = sdf.parse(fixtime);
            String dateinString = sdf2.format(convertedDate);

            Calendar c = Calendar.getInstance();
            long timeNow = c.getTime().getTime();
            long timeDiff = timeNow - convertedDate.getTime();

            // Ages under one minute, including times in the future, read "(about a minute ago)".
            if(timeDiff < MIN) {
                fixtime = "(about a minute ago)";
            } else if(timeDiff < HOUR){
                // Counts use whole-unit division. For example, 150,000 ms gives 2 and "(2 minutes
                // ago)", and 5,400,000 ms gives 1 and "(1 hour ago)".
                long minCount = (timeDiff / MIN);
                if(minCount == 1){
                    fixtime = "(" + (timeDiff / MIN) + " minute ago)";
                } else {
                    fixtime = "(" + (timeDiff / MIN) + " minutes ago)";
                }
            } else if(timeDiff < DAY){
                long hourCount = (timeDiff / HOUR);
                if(hourCount == 1){
                    fixtime = "(" + (timeDiff / HOUR) + " hour ago)";
                } else {
                    fixtime = "(" + (timeDiff / HOUR) + " hours ago)";
                }
            } else if(timeDiff < WEEK){
                long dayCount = (timeDiff / DAY);
                if(dayCount == 1){
                    fixtime = "(" + (timeDiff / DAY) + " day ago)";
                } else{
                    fixtime = "(" + (timeDiff / DAY) + " days ago)";
                }
            } else{
                long weekCount = (timeDiff / WEEK);
                if(weekCount == 1){
                    fixtime = "(" + (timeDiff / WEEK) + " week ago)";
                } else {
                    fixtime = "(" + (timeDiff / WEEK) + " weeks ago)";
                }
            }
            // The relative age and the absolute date sit on two lines of the same text view.
            fixtime = fixtime + "\n" + dateinString;

        } catch(ParseException pe){
            pe.printStackTrace();
        } catch(NullPointerException npe){
            npe.printStackTrace();
        }

        return fixtime;
    }

    /**
     * Adds one cluster item per cursor row and then installs CustomClusterIconRender to draw them.
     * The column names must match the store's schema. A null cursor adds nothing and sets no
     * renderer.
     */
    private void addItems(Cursor cursor) {

        if(cursor != null) {
            // The loop runs getCount times from the first row, so an empty cursor adds no items
            // and only the renderer is set.
            cursor.moveToFirst();
            Log.d("NUM OF VEHICLES IN DB", Integer.toString(cursor.getCount()));

            boolean immobilizerStatus;
            for(int i = 0; i < cursor.getCount(); i++){

                // The immobiliser is stored as an integer: 0 means not immobilised, and any other
                // value means immobilised.
                int immobilizerStatusInt = cursor.getInt(cursor.getColumnIndex("immobilizerstatus"));

                if(immobilizerStatusInt == 0){
                    immobilizerStatus = false;
                } else{
                    immobilizerStatus = true;
                }

                VehicleObject vehicleObject = new VehicleObject(cursor.getString(cursor.getColumnIndex("unitid")),
                                                                cursor.getString(cursor.getColumnIndex("regno")),
                                                                cursor.getString(cursor.getColumnIndex("drivername")),
                                                                cursor.getString(cursor.getColumnIndex("assetgroup")),
                                                                cursor.getString(cursor.getColumnIndex("locationtime")),
                                                                cursor.getString(cursor.getColumnIndex("locationdesc")),
                                                                cursor.getInt(cursor.getColumnIndex("vehiclespeed")),
                                                                cursor.getInt(cursor.getColumnIndex("vehiclecourse")),
                                                                cursor.getInt(cursor.getColumnIndex("vehicleodometer")),
                                                                cursor.getInt(cursor.getColumnIndex("ignstatus")),
                                                                cursor.getInt(cursor.getColumnIndex("fuellevel")),
                                                                cursor.getDouble(cursor.getColumnIndex("longitudeval")),
                                                                cursor.getDouble(cursor.getColumnIndex("latitudeval")),
                                                                cursor.getString(cursor.getColumnIndex("isalarm")),
                                                                cursor.getString(cursor.getColumnIndex("alarmname")),
                                                                cursor.getString(cursor.getColumnIndex("assetstatus")),
                                                                cursor.getString(cursor.getColumnIndex("driverphone")),
                                                                cursor.getString(cursor.getColumnIndex("recordupdated")),
                                                                cursor.getString(cursor.getColumnIndex("alertread")),
                                                                cursor.getString(cursor.getColumnIndex("alertdisplayed")),
                                                                cursor.getString(cursor.getColumnIndex("motionstatus")),
                                                                cursor.getString(cursor.getColumnIndex("motionstatusdate")),
                                                                cursor.getString(cursor.getColumnIndex("assettype")),
                                                                immobilizerStatus,
                                                                cursor.getString(cursor.getColumnIndex("description")));

                VehicleClusterObject vehicleClusterObject = new VehicleClusterObject(vehicleObject, MainMapActivity.this);
                mClusterManager.addItem(vehicleClusterObject);

                cursor.moveToNext();
            }

                // The renderer is set after the items are added. Each call installs a new renderer
                // on the new manager.
                mClusterManager.setRenderer(new CustomClusterIconRender(getApplicationContext(), mMap, mClusterManager));

            cursor.close();
        }
    }

    /**
     * Gives the time since the given instant as a short uppercase label. For example, under a
     * minute is "~1 MIN", 3 days is "3 DAYS" and 8 days is "1 WK". It returns an empty string when
     * parsing fails or the input is null.
     */
    String getTimeSinceLastMotion(String motionStatusDate){

        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            Date convertedDate = sdf.parse(motionStatusDate);
            sdf.format(convertedDate);

            Calendar c = Calendar.getInstance();
            long timeNow = c.getTime().getTime();

            long timeDiff = timeNow - convertedDate.getTime();

            if(timeDiff<MIN) {

                motionStatusDate = "~1 MIN";
            } else if(timeDiff<HOUR){

                long minCount = (timeDiff/MIN);
                if(minCount == 1){
                    motionStatusDate = (timeDiff/MIN) + " MIN";
                } else{
                    motionStatusDate = (timeDiff/MIN) + " MINS";
                }

            } else if(timeDiff<DAY){

                long hourCount = (timeDiff/HOUR);
                if(hourCount == 1){
                    motionStatusDate = (timeDiff/HOUR) + " HR";
                } else {
                    motionStatusDate = (timeDiff/HOUR) + " HRS";
                }

            } else if(timeDiff<WEEK ){
                long dayCount = (timeDiff/DAY);
                if (dayCount == 1) {
                    motionStatusDate = (timeDiff / DAY) + " DAY";
                } else {
                    motionStatusDate = (timeDiff / DAY) + " DAYS";
                }
            } else{

                long weekCount = (timeDiff/WEEK);

                if(weekCount == 1){
                    motionStatusDate = (timeDiff/WEEK) + " WK";
                } else {
                    motionStatusDate = (timeDiff/WEEK) + " WKS";
                }

            }

        } catch(ParseException pe){
            pe.printStackTrace();
            return "";
        } catch(NullPointerException npe){
            npe.printStackTrace();
            return "";
        }

        return motionStatusDate;
    }

    /**
     * Both values are read from the shared preferences in onCreate, and the email is shown in the
     * drawer header.
     */
    private String email;
    private String password;
    /**
     * URL built by AsyncDeactivateRegistrationToken for its request.
     */
    private URL url;
    /**
     * Both flags come from the preferences in onCreate. They decide whether the Street View button
     * appears on a vehicle tap and whether the traffic button appears on the map.
     */
    private Boolean streetViewAllowed;
    private Boolean trafficViewAllowed;

    /**
     * Views that, while visible, take the taps that close the matching popup or details panel.
     */
    private View dummyViewClusterPopup, dummyViewVehicleDetails, dummyViewVehicleDetailsBottom, dummyViewSearchPopup;

    /**
     * Shares a text with the app's name and its Play Store link, built from this package name,
     * through the system chooser.
     */
    private void shareApp() {
        String ApplicationName = "FleetTrack";
        String PlayStoreUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
        String shareMessage = ApplicationName + ": " + PlayStoreUrl;
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

        startActivity(Intent.createChooser(sendIntent, "Share App via"));
    }

    /**
     * A second press within TIME_INTERVAL closes the activity. For example, presses 1500 ms apart
     * exit, while presses 2500 ms apart show the hint again.
     */
    @Override
    public void onBackPressed(){
        if(mBackPressed + TIME_INTERVAL > System.currentTimeMillis()){ //if double pressed within set time interval of 2 seconds, exit
            finish();
            return;
        } else{ //show toast prompting user to double tap back button to exit
            Toast.makeText(this, "Tap back button again to exit", Toast.LENGTH_SHORT).show();
        }
        mBackPressed = System.currentTimeMillis();
    }

    /**
     * Logs out. It asks the server to deactivate this device's push token, then clears local data
     * and returns to LoginActivity whatever the server answered. The header progress bar replaces
     * the user icon while the request runs.
     */
    private class AsyncDeactivateRegistrationToken extends AsyncTask<String, String, String> {
        HttpURLConnection conn;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            if(logoutProgressBar != null){
                logoutProgressBar.setVisibility(View.VISIBLE);
                if(userIcon != null){
                    userIcon.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String msg = "domainError";

            try{
                // The token appears both in the path and as the token query parameter.
                String urlString = "https://settings.tracking.example/api/MobileAlerts/DeactivateToken/" + deviceToken + "?token=" + deviceToken;
                url = new URL(urlString);
            } catch(MalformedURLException e){
                e.printStackTrace();
                return "exception";
            }

            try{
                conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are 120,000 ms, which is two minutes.
                conn.setReadTimeout(120000);
                conn.setConnectTimeout(120000);
                conn.setRequestMethod("GET");
                conn.connect();

                int responseCode = conn.getResponseCode();
                Log.d("DEAC TOKEN RESPONSE", String.valueOf(responseCode));
                // Only HTTP 200 counts as success; any other status gives "error".
                msg = responseCode == HttpURLConnection.HTTP_OK ? "success" : "error";
            } catch(SocketTimeoutException e){
                // Timeouts and unknown hosts keep the initial "domainError" result. These catches
                // must come before IOException because both are subclasses of it.
                e.printStackTrace();
            } catch(UnknownHostException e){
                e.printStackTrace();
            } catch(IOException e){
                e.printStackTrace();
                return "exception";
            } finally {
                // The connection is released on every path through the try.
                conn.disconnect();
            }

            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            if(logoutProgressBar != null){
                logoutProgressBar.setVisibility(View.GONE);
                if(userIcon != null){
                    userIcon.setVisibility(View.VISIBLE);
                }
            }

            // Any result other than success shows a toast, but logout goes ahead anyway.
            if(msg.equalsIgnoreCase("success")){
                Log.d("DEAC TOKEN", "IS SUCCESSFUL");
            } else{
                Log.d("DEAC TOKEN", "ERROR");
                Toast.makeText(MainMapActivity.this, "Unable to deactivate token", Toast.LENGTH_LONG).show();
            }

            //log out whether or not the token was deactivated
            vehiclesDB.deleteAllVehicles();
            vehiclesDB.deleteAllAlerts();
            // The drawer is closed only now, so the logout progress bar stayed visible while the
            // request ran.
            drawerLayout.closeDrawer(findViewById(R.id.nav_drawer_view));
            Intent intent = new Intent(MainMapActivity.this, LoginActivity.class);
            //Clear all activities so that pressing the back button when logged out doesn't reopen earlier activities
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            //stop handler that's repeatedly calling the location API
            repeatAPICallHandler.removeCallbacks(runEverySecond);

            // to cancel all active notifications from the notification bar
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Clears every notification this app has posted, since they belong to the user who is
            // logging out.
            notificationManager.cancelAll();

            //update the shared prefs to set the login state to false
            SharedPreferences loginStatePrefs = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
            SharedPreferences.Editor loginStateEditor = loginStatePrefs.edit();
            // LOGIN_STATE is committed as false first. Without REMEMBER_ME, clear() then removes
            // every key in SHARED_PREFS, including that flag, the client id and the refresh rate.
            loginStateEditor.putBoolean("LOGIN_STATE", false);
            loginStateEditor.commit();

            //clear the stored prefs unless remember me was checked
            Boolean checkboxState = loginStatePrefs.getBoolean("REMEMBER_ME", false);
            if(!checkboxState){
                SharedPreferences.Editor rememberMeEditor = loginStatePrefs.edit();
                rememberMeEditor.clear();
                rememberMeEditor.commit();
            }

            // The new-task and clear-task flags set above remove this activity and the ones
            // beneath it, so back can't return to them.
            startActivity(intent);
            alertCount = 0;
        }
    }

    /**
     * Adds objectDeviceTimezone hours to the parsed instant and formats it again in the device's
     * zone. For example, with 3 the result is three hours later than the input. If parsing fails
     * or the input is null, the input is returned unchanged.
     */
    String getTimeWithTimezone(String time, int objectDeviceTimezone){
        SimpleDateFormat currTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
        try {
            String fixTime = time;
            Date timeOfObject = currTimeFormat.parse(time);

            Calendar timeOfObjectCal = Calendar.getInstance();
            timeOfObjectCal.setTime(timeOfObject);
            timeOfObjectCal.add(Calendar.HOUR, objectDeviceTimezone);

            timeOfObject = timeOfObjectCal.getTime();
            SimpleDateFormat timeOfObjectFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            fixTime = timeOfObjectFormat.format(timeOfObject);

            return fixTime;

        } catch (ParseException pex){
            pex.printStackTrace();
            return time;
        } catch(NullPointerException npe){
            npe.printStackTrace();
            return time;
        }

    }

    /**
     * Parses the time and formats the same instant again, so only the zone offset changes, to the
     * device's zone. If parsing fails or the input is null, the input is returned unchanged.
     */
    String getTimeWithoutTimezone(String time){
        SimpleDateFormat currTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
        try {
            String fixTime = time;
            Date timeOfObject = currTimeFormat.parse(time);

            SimpleDateFormat timeOfObjectFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            fixTime = timeOfObjectFormat.format(timeOfObject);

            return fixTime;

        } catch (ParseException pex){
            pex.printStackTrace();
            return time;
        } catch(NullPointerException npe){
            npe.printStackTrace();
            return time;
        }

    }

    //Function that takes a server time in "yyyy-MM-dd HH:mm:ss" format, and converts it to local client time in string format
    String getLocalTime(String time){
        // The same formatter parses in UTC and then formats in the default zone. For example, on a
        // device at UTC+3 a time part of 10:00:00 becomes 13:00:00. If parsing fails, the input is
        // returned unchanged.
        SimpleDateFormat formatterTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        formatterTime.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            Date value = formatterTime.parse(time);

            formatterTime.setTimeZone(TimeZone.getDefault());
            String dateFormatted = formatterTime.format(value);

            return dateFormatted;
        } catch (ParseException pe){
            pe.printStackTrace();

            return time;
        }
    }

    /**
     * Same conversion from UTC to the local zone as getLocalTime, but for the 12-hour "MM/dd/yyyy
     * hh:mm:ss a" pattern with an AM/PM marker. If parsing fails, the input is returned unchanged.
     */
    String getLocalTimeSinceLastMotion(String time){
        SimpleDateFormat formatterTime = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
        formatterTime.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            Date value = formatterTime.parse(time);

            formatterTime.setTimeZone(TimeZone.getDefault());
            String dateFormatted = formatterTime.format(value);

            return dateFormatted;
        } catch (ParseException pe){
            pe.printStackTrace();

            return time;
        }
    }

    /**
     * The reverse direction: a local "dd-MM-yy HH:mm:ss" time is formatted in UTC. For example, on
     * a device at UTC+3, 13:00:00 becomes 10:00:00. If parsing fails, the input is returned
     * unchanged.
     */
    String getUtcTime(String time){
        SimpleDateFormat formatterTime = new SimpleDateFormat("dd-MM-yy HH:mm:ss", Locale.ENGLISH);
        formatterTime.setTimeZone(TimeZone.getDefault());

        try {
            Date value = formatterTime.parse(time);
            formatterTime.setTimeZone(TimeZone.getTimeZone("UTC"));
            String dateFormatted = formatterTime.format(value);

            return dateFormatted;
        } catch (ParseException pe){
            pe.printStackTrace();

            return time;
        }
    }
}
