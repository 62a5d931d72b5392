/*
 * Shows a list of games fetched for a package and the device language, with the first game
 * promoted to a clickable header banner. onCreate builds the views, attaching the header before
 * the adapter is set, then starts the request under a non-cancelable progress dialog. The request
 * callbacks post every view change to the main-thread handler. A successful load sets gameModel,
 * which both the banner binding and the header click read. Taps log an event, check Google Play
 * services and open the game's link, or its package name when the link is empty.
 */
package org.cylato.recommend.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;

import org.interlaken.core.AppEnv;
import org.cylato.recommend.R;
import org.cylato.recommend.adapter.GameCenterAdapter;
import org.cylato.recommend.model.GameCenterModel;
import org.cylato.recommend.request.GameListParser;
import org.cylato.recommend.request.GameListRequest;
import org.cylato.recommend.stat.StatConstants;
import org.cylato.recommend.util.GameLinkOpener;
import org.zeus.RequestCallback;
import org.zeus.RequestLoader;
import org.zeus.Response;

public class GameCenterActivity extends Activity {
    private RecyclerView recyclerView;
    private GameCenterAdapter adapter;
    private RequestManager imageLoader;
    private String packageName;
    private TextView emptyView;
    private ProgressDialog progressDialog;
    private ImageView backButton;
    /**
     * Bound to the main looper, so request callbacks can touch views whatever thread they arrive
     * on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ImageView bannerImage;
    private TextView headerDesc;
    /**
     * The header game, taken in onSuccess from the first list item.
     */
    private GameCenterModel gameModel;

    private void initViews() {
        // Glide is bound to this activity, so its loads follow the activity's lifecycle.
        imageLoader = Glide.with(this);
        recyclerView = findViewById(R.id.rv_gamecenter_list);
        emptyView = findViewById(R.id.tv_gamecenter_item_error);
        backButton = findViewById(R.id.iv_gamecenter_back);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; bindGameList fills the list once the request succeeds.
        adapter = new GameCenterAdapter(this, null);
        addHeaderView(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GameCenterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, GameCenterModel model) {
                Bundle bundle = new Bundle();
                // The event name is 1001 followed by the position as text, e.g. position 3 gives
                // 10013.
                bundle.putString("name_s", "1001" + position);
                AppEnv.logEvent(StatConstants.LOG_ID, 67262581, bundle);
                // The Play services check only shows a dialog, and the game is opened whether or
                // not it passes. The link takes precedence over the package name.
                checkPlayServices();
                if (!TextUtils.isEmpty(model.getLink())) {
                    GameLinkOpener.INSTANCE.open(GameCenterActivity.this, model.getLink());
                } else if (!TextUtils.isEmpty(model.getGame().getPackageName())) {
                    GameLinkOpener.INSTANCE.open(GameCenterActivity.this, model.getGame().getPackageName());
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void addHeaderView(RecyclerView recyclerView) {
        // Inflated against the list so its layout params fit, but not attached, because the
        // adapter owns it as its header.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_gamecenter_header, recyclerView, false);
        bannerImage = headerView.findViewById(R.id.iv_gamecenter_banner_image);
        headerDesc = headerView.findViewById(R.id.tv_gamecenter_header_desc);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "10002");
                AppEnv.logEvent(StatConstants.LOG_ID, 67262581, bundle);
                checkPlayServices();
                if (!TextUtils.isEmpty(gameModel.getLink())) {
                    GameLinkOpener.INSTANCE.open(GameCenterActivity.this, gameModel.getLink());
                } else if (!TextUtils.isEmpty(gameModel.getGame().getPackageName())) {
                    GameLinkOpener.INSTANCE.open(GameCenterActivity.this, gameModel.getGame().getPackageName());
                }
            }
        });
        adapter.setHeaderView(headerView);

    }

    /**
     * Static launcher that passes the package name the game list is requested for.
     */
    public static void startActivity(Context context, String packageName) {
        Intent intent = new Intent(context, GameCenterActivity.class);
        intent.putExtra("packageName", packageName);
        context.startActivity(intent);
    }


    /**
     * Creates a new dialog on each call. Back and outside touches cannot cancel it, so it stays
     * until a callback or onDestroy dismisses it.
     */
    public void showLoading() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("loading.....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

    }

    public void checkPlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                // Shown only for errors the user can resolve; 2404 is the request code the
                // dialog's result comes back with.
                googleApiAvailability.getErrorDialog(this, resultCode, 2404).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamecenter);
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "10001");
        AppEnv.logEvent(StatConstants.LOG_ID, 67240565, bundle);
        Intent intent = getIntent();
        // An empty package name is used when there is no intent.
        packageName = intent != null ? intent.getStringExtra("packageName") : "";
        String language = AppEnv.getLanguage();

        initViews();
        loadGameList(packageName, language);
    }

    private void loadGameList(String pkg, String language) {
        GameListRequest request = new GameListRequest(pkg, language);
        RequestLoader<List<GameCenterModel>> loader = new RequestLoader<List<GameCenterModel>>(getApplicationContext(), request, new GameListParser());
        // The dialog is shown before loading starts, so it exists by the time either callback
        // dismisses it.
        showLoading();
        loader.load(new RequestCallback<List<GameCenterModel>>() {
            @Override
            public void onFailure(Exception exception) {
                // On failure the dialog is dismissed, the list is hidden and the empty view is
                // shown.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                });

            }

            @Override
            public void onSuccess(Response<List<GameCenterModel>> response) {
                // A single game fills both the header and the one list row. With more, the first
                // is removed from the list into the header, e.g. 5 games give a header and 4 rows.
                // An empty or missing result shows the empty view, as a failure does.
                if (response != null && response.data != null && response.data.size() > 0) {
                    // The first game is shown in the header
                    if (response.data.size() == 1) {
                        gameModel = response.data.get(0);
                        bindGameList(response.data, false);
                    } else {
                        gameModel = response.data.get(0);
                        response.data.remove(0);
                        bindGameList(response.data, true);
                    }
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            progressDialog.dismiss();
                        }
                    });

                }
            }
        });

    }

    private void bindGameList(final List<GameCenterModel> data, final boolean hasHeader) {
        if (adapter != null) {
            // The data is handed to the adapter on the main thread, right before the list is
            // refreshed, so a layout never sees it changed without a notify.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setData(data, hasHeader);
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "10002");
                    AppEnv.logEvent(StatConstants.LOG_ID, 67240565, bundle);
                    // An empty image URL leaves the banner's current image in place, while an
                    // empty description is cleared to an empty string.
                    if (!TextUtils.isEmpty(gameModel.getGame().getImage())) {
                        if (imageLoader != null) {
                            imageLoader.load(gameModel.getGame().getImage()).into(bannerImage);
                        }
                    }
                    if (!TextUtils.isEmpty(gameModel.getGame().getDesc())) {
                        headerDesc.setText(gameModel.getGame().getDesc());
                    } else {
                        headerDesc.setText("");
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    progressDialog.dismiss();
                    adapter.notifyDataSetChanged();
                }
            });

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the activity window. Removing all
        // handler messages discards posts not yet run, so they do not touch this destroyed
        // activity's views.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }
}
