package com.dalvino.leanbackmodule.mixDetail;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.utils.AppUtils;

import com.dalvino.R;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.helper.UpdateHelper;
import com.dalvino.leanbackmodule.cloud.FocusCursorHub;
import com.dalvino.leanbackmodule.common.DetailRecyclerView;
import com.dalvino.leanbackmodule.common.DimOverlayView;
import com.dalvino.leanbackmodule.common.LeanbackAdapter;
import com.dalvino.leanbackmodule.common.LeanbackLayoutKeyListener;
import com.dalvino.leanbackmodule.cursor.CursorDrawer;
import com.dalvino.leanbackmodule.mixDetail.bean.TopicCommentsResp;
import com.dalvino.leanbackmodule.mixDetail.view.MixHotFilmLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail page's rows: it makes the view of each DetailItem, hands their clicks to the page,
 * and moves the focus frame, drawn on the page's overlay, to the focused view.
 */
public class FocusCallback extends LeanbackAdapter implements CursorDrawer, LeanbackLayoutKeyListener {

    /**
     * The clicks on the rows under the header.
     */
    public interface Listener {
        void onBadgeClick(View view, String packageName, int selectedPosition);

        void onAlsoDownloadedItemClick(int position, View view, int selectedPosition);

        void onScreenshotClick(int position, View view, int selectedPosition);

        void onPositionClick(View view, int selectedPosition);

        void onRelatedItemClick(int position, View view, int selectedPosition);

        void onHistoryItemClick(int position, View view, int selectedPosition);

        void onTagItemClick(int position, View view, int selectedPosition);

        void onCommentListClick(View view, int selectedPosition);

        void onCommentButtonClick(View view, int selectedPosition);

        void onTitleClick(View view, int selectedPosition);

        void onInfoClick(View view, int selectedPosition);

        void onFeatureClick(int position, View view);

        void onVipClick(View view, int selectedPosition);
    }

    /** The header's download button, once the header has been made. */
    public DetailDownloadView downloadView;

    private final List<DetailItem> items;
    private final MixDetailBean bean;
    private final DetailRecyclerView recycler;
    private final DetailClickListener clickListener;
    private final boolean touchMode;
    /** Scales the focused view; the frame itself is drawn by this adapter on the overlay. */
    private final FocusCursorHub scaler = new FocusCursorHub();
    private Listener listener;
    private DetailHeaderView header;
    private UpdateNoteView updateNoteView;

    public FocusCallback(List<DetailItem> items, MixDetailBean bean, DimOverlayView overlay, DetailRecyclerView recycler,
                         DetailClickListener clickListener, boolean touchMode) {
        this.items = items;
        this.bean = bean;
        this.recycler = recycler;
        this.clickListener = clickListener;
        this.touchMode = touchMode;
        attachCursorHub(overlay);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public List<DetailItem> getDataList() {
        return items;
    }

    public UpdateNoteView getUpdateNoteView() {
        return updateNoteView;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case DetailItem.TYPE_HEADER:
                header = new DetailHeaderView(parent.getContext());
                header.setCallback(this);
                header.setLeanbackLayoutKeyListener(this);
                downloadView = header.downloadView;
                view = header;
                break;
            case DetailItem.TYPE_UPDATE_NOTE:
                String installed = AppUtils.getVersionName(parent.getContext(), bean.packageName);
                updateNoteView = new UpdateNoteView(parent.getContext(), installed != null && UpdateHelper.needUpdate(
                        AppUtils.getInstalledVersionCode(parent.getContext(), bean.packageName), bean.versionCode, installed, bean.versionName));
                view = updateNoteView;
                break;
            case DetailItem.TYPE_DESCRIPTION:
                view = new DescriptionView(parent.getContext(), bean, true);
                break;
            case DetailItem.TYPE_COMMENTS:
                view = new LinearLayout(parent.getContext());
                ((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
                view.setPadding(DimenUtils.scaleX(120), DimenUtils.scaleY(20), 0, DimenUtils.scaleY(20));
                break;
            default:
                MixHotFilmLayout row = (MixHotFilmLayout) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.detail_mix_hot_film_layout, parent, false);
                row.setParentAdapter(this);
                view = row;
                break;
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        switch (items.get(position).type) {
            case DetailItem.TYPE_HEADER:
                ((DetailHeaderView) view).bind(bean, clickListener, listener, position);
                break;
            case DetailItem.TYPE_COMMENTS:
                bindComments((LinearLayout) view, holder);
                break;
            case DetailItem.TYPE_SCREENSHOTS:
                bindImages((MixHotFilmLayout) view, holder, films(bean.screenshots, null));
                break;
            case DetailItem.TYPE_RELATED:
                bindImages((MixHotFilmLayout) view, holder, films(null, bean.relatedApps));
                break;
            case DetailItem.TYPE_ALSO_DOWNLOADED:
                bindImages((MixHotFilmLayout) view, holder, films(null, bean.alsoDownloadedApps));
                break;
            case DetailItem.TYPE_FILMS:
                bindImages((MixHotFilmLayout) view, holder, bean.films);
                break;
            default:
                break;
        }
    }

    private static List<MixDetailBean.FilmItem> films(List<String> images, List<MixDetailBean.RecommendApp> apps) {
        List<MixDetailBean.FilmItem> films = new ArrayList<>();
        if (images != null) {
            for (String image : images) {
                films.add(new MixDetailBean.FilmItem(image, ""));
            }
        } else {
            for (MixDetailBean.RecommendApp app : apps) {
                films.add(new MixDetailBean.FilmItem(app.icon, app.name));
            }
        }
        return films;
    }

    private void bindImages(MixHotFilmLayout row, final RecyclerView.ViewHolder holder, List<MixDetailBean.FilmItem> films) {
        row.setData(films);
        row.setOnItemClickListener((index, v) -> {
            int selected = holder.getAdapterPosition();
            switch (holder.getItemViewType()) {
                case DetailItem.TYPE_SCREENSHOTS:
                    listener.onScreenshotClick(index, v, selected);
                    break;
                case DetailItem.TYPE_RELATED:
                    listener.onRelatedItemClick(index, v, selected);
                    break;
                case DetailItem.TYPE_ALSO_DOWNLOADED:
                    listener.onAlsoDownloadedItemClick(index, v, selected);
                    break;
                default:
                    listener.onPositionClick(v, selected);
                    break;
            }
        });
    }

    /**
     * The comments row: its title opens the list, then each comment, then the button to comment.
     */
    private void bindComments(LinearLayout row, final RecyclerView.ViewHolder holder) {
        row.removeAllViews();
        TextView title = commentText(row, "评论 (" + bean.commentCount + ")");
        title.setOnClickListener(v -> listener.onCommentListClick(v, holder.getAdapterPosition()));
        for (TopicCommentsResp.Comment comment : bean.comments) {
            commentText(row, comment.nickname + " : " + comment.content + "  (" + comment.score + ")");
        }
        TextView button = commentText(row, "我要点评");
        button.setBackgroundResource(R.drawable.button_bg);
        button.setOnClickListener(v -> listener.onCommentButtonClick(v, holder.getAdapterPosition()));
    }

    private static TextView commentText(LinearLayout row, String text) {
        TextView view = new TextView(row.getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(FontConfig.getInstance().textSize);
        view.setFocusable(true);
        row.addView(view);
        return view;
    }

    /**
     * Scales the focused view, moves the frame onto it and selects its row.
     */
    @Override
    public void updateCursor(View parent, View view, boolean hasFocus, boolean delayed, float scale) {
        scaler.updateCursor(parent, view, hasFocus, delayed, scale);
        if (!hasFocus) {
            return;
        }
        View row = recycler.findContainingItemView(view);
        if (row != null) {
            recycler.setSelectedPosition(recycler.getChildAdapterPosition(row));
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        if (!touchMode) {
            setFocusTarget(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight(), false, false, scale, view);
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * The distance of a selected row from the top of the list, in pixels.
     */
    public int getScrollOffset() {
        return DimenUtils.scaleY(60);
    }

    /**
     * Whether the list has been scrolled away from its first row.
     */
    public boolean isScrollNeeded() {
        return recycler.computeVerticalScrollOffset() > 0;
    }

    /**
     * Whether the list shows its first row from the top, where going back leaves the page.
     */
    public boolean isDetailExpanded() {
        return !isScrollNeeded();
    }

    public String getButtonText() {
        return downloadView == null ? "" : downloadView.getDownloadText();
    }

    /**
     * Hides the focus frame.
     */
    public void clearFocusState() {
        prevLeft = prevTop = prevRight = prevBottom = 0;
        cursorHub.invalidate();
    }

    public void refreshInstallState() {
        if (header != null) {
            header.refreshInstallState(bean);
        }
    }

    public void refreshAfterInstall() {
        notifyDataSetChanged();
    }

    public void refreshAfterUninstall() {
        notifyDataSetChanged();
    }

    /**
     * Rebinds the rows under the header.
     */
    public void refreshSecondaryItems() {
        notifyItemRangeChanged(1, items.size() - 1);
    }

    private void showLayer(String layer, boolean shown) {
        if (header != null) {
            header.showLayer(layer, shown);
        }
    }

    public void showDetailLayer() {
        showLayer("detail", true);
    }

    public void showBaseLayer() {
        showLayer("base", true);
    }

    public void showBadgeLayer() {
        showLayer("badge", true);
    }

    public void showRecommendLayer() {
        showLayer("recommend", true);
    }

    public void showActionLayer() {
        showLayer("action", true);
    }

    public void showVersionLayer() {
        showLayer("version", true);
    }

    public void hideHistoryLayer() {
        showLayer("history", false);
    }

    public void hideBadgeLayer() {
        showLayer("badge", false);
    }

    public void hideSizeLayer() {
        showLayer("size", false);
    }

    public void hideActionLayer() {
        showLayer("action", false);
    }

    public void hideVersionLayer() {
        showLayer("version", false);
    }
}
