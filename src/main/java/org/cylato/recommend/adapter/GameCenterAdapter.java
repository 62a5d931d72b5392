/*
 * RecyclerView adapter showing an optional header followed by one row per game. Positions are
 * offset by headerCount(), which is 1 only when setData asked for a header and a header view has
 * been set, and every mapping from adapter position to data index subtracts it. Row clicks report
 * the adapter position and its model to the listener, and images load through Glide bound to the
 * constructing context.
 */
package org.cylato.recommend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

import org.cylato.recommend.R;
import org.cylato.recommend.model.GameCenterModel;

/**
 * The game list: the header view first when the data says so, then one row per game.
 */
public class GameCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GAME = 1;

    private final Context context;
    private final RequestManager imageLoader;
    private List<GameCenterModel> data;
    private boolean hasHeader;
    private View headerView;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position, GameCenterModel model);
    }

    public GameCenterAdapter(Context context, List<GameCenterModel> data) {
        this.context = context;
        this.data = data;
        // Glide.with ties image loads to the given context's lifecycle.
        imageLoader = Glide.with(context);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Only hands the data over; the caller refreshes the list on the main thread.
     */
    public void setData(List<GameCenterModel> data, boolean hasHeader) {
        this.data = data;
        this.hasHeader = hasHeader;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private int headerCount() {
        // Both conditions are needed: a header flag with no view set would otherwise make
        // onCreateViewHolder wrap a null view.
        return hasHeader && headerView != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Example: header on and 5 games gives 6 items; position 0 is the header and position 3
        // shows data index 2.
        return headerCount() + (data != null ? data.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_GAME;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header holder wraps the single headerView instance, so there is only ever one
            // header view to show.
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_gamecenter_game, parent, false);
        final GameHolder holder = new GameHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind time, because rows can
                // move; NO_POSITION covers a click during a pending layout change.
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    // headerCount is also read at click time, so it must still match what was on
                    // screen when the row was tapped.
                    listener.onItemClick(position, data.get(position - headerCount()));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders need no binding.
        if (!(holder instanceof GameHolder)) {
            return;
        }
        GameHolder gameHolder = (GameHolder) holder;
        GameCenterModel.Game game = data.get(position - headerCount()).getGame();
        gameHolder.name.setText(game.getName());
        gameHolder.desc.setText(game.getDesc());
        // Cleared first so a recycled row does not show the previous game's image, and stays empty
        // when this game has no image.
        gameHolder.image.setImageDrawable(null);
        if (!TextUtils.isEmpty(game.getImage())) {
            imageLoader.load(game.getImage()).into(gameHolder.image);
        }
    }

    private static class GameHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView desc;

        GameHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_gamecenter_item_image);
            name = view.findViewById(R.id.tv_gamecenter_item_name);
            desc = view.findViewById(R.id.tv_gamecenter_item_desc);
        }
    }
}
