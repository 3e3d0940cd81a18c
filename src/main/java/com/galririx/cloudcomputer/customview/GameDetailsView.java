/*
 * Inflates a game details header into this layout and fills it from a GameAppEntity. It sets the
 * cover image, names, rating, archive mode, free/paid text, type and platform icons, introduction
 * and tag labels. Tapping the base layout switches the introduction between two lines and no line
 * limit, and swaps the arrow icon and button text to match. initGuessYouLike fills the horizontal
 * RecyclerView with recommended items, and tapping one opens the details for that item's app id.
 * The stored context is checked as an Activity before image loading, and cast to Activity when an
 * item is tapped.
 */
package com.galririx.cloudcomputer.customview;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.GameLikeAdapter;
import com.galririx.cloudcomputer.entity.GameAppEntity;
import com.galririx.cloudcomputer.entity.NetBarAppEntity;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudgamesdk.http.HttpClient;
import com.galririx.cloudgamesdk.view.WrapContentLinearLayoutManager;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GameDetailsView extends ConstraintLayout {

    /**
     * Used for image loading and navigation; the item click casts it to Activity.
     */
    private Context mContext;
    private ConstraintLayout mBaseLayout, mHeadMore;
    private ImageView mInfoArrow, mUrlIv, mGameType, mPlatformType;
    private TextView mExpandTv, mInfoTv, mName, mSubName, mArchive, mStar, mFree;
    private LabelView mLabelView;
    private RecyclerView mRv;
    /**
     * Starts false, meaning collapsed. The click handler reads it before flipping it.
     */
    private boolean isExpand;
    /**
     * Read only by setPic, where 0 selects icon_104 and any other value selects icon_105.
     */
    private int gameType;
    /**
     * 游戏平台类型
     */
    private int platformType = 2;

    public GameDetailsView(Context context) {
        this(context, null);
    }

    public GameDetailsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // With this view as the root, inflate attaches the layout and returns the root, so the
        // lookups below search this view's children.
        View headView = LayoutInflater.from(context).inflate(R.layout.item_game_details_head, this);

        mInfoArrow = headView.findViewById(R.id.head_close);
        mBaseLayout = headView.findViewById(R.id.head_layout);
        mExpandTv = headView.findViewById(R.id.head_expand);
        mInfoTv = headView.findViewById(R.id.head_info);
        mUrlIv = headView.findViewById(R.id.head_iv);
        mName = headView.findViewById(R.id.head_name);
        mSubName = headView.findViewById(R.id.head_sub_name);
        mArchive = headView.findViewById(R.id.head_archive);
        mStar = headView.findViewById(R.id.head_star_text);
        mGameType = headView.findViewById(R.id.head_game_icon);
        mPlatformType = headView.findViewById(R.id.head_platform_icon);
        mFree = headView.findViewById(R.id.head_free);
        mLabelView = headView.findViewById(R.id.head_label_view);
        mHeadMore = headView.findViewById(R.id.head_more);
        mRv = headView.findViewById(R.id.rv);
        // The list scrolls horizontally.
        LinearLayoutManager manager = new WrapContentLinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRv.setLayoutManager(manager);
        // The views are updated for the current state first, then the flag is flipped, so each tap
        // moves to the other state.
        mBaseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isExpand) {
                    mInfoArrow.setImageResource(R.drawable.net_close1);
                    mExpandTv.setText("收起");
                    // Integer.MAX_VALUE removes the line limit so the whole introduction shows.
                    mInfoTv.setMaxLines(Integer.MAX_VALUE);
                } else {
                    mInfoArrow.setImageResource(R.drawable.net_close2);
                    mExpandTv.setText("展开");
                    mInfoTv.setMaxLines(2);
                }
                isExpand = !isExpand;
            }
        });
    }

    /**
     * Exposes the head_more layout so callers can attach their own listeners.
     */
    public ConstraintLayout getHeadMore() {
        return mHeadMore;
    }

    /**
     * Sets the icons from the gameType and platformType fields and fills the label view with three
     * fixed labels.
     */
    private void setPic() {
        if (gameType == 0) {
            mGameType.setImageResource(R.mipmap.icon_104);
        } else {
            mGameType.setImageResource(R.mipmap.icon_105);
        }
        switch (platformType) {
            case 1:
                mPlatformType.setImageResource(R.mipmap.icon_110);
                break;
            case 2:
                mPlatformType.setImageResource(R.mipmap.icon_107);
                break;
            case 3:
                mPlatformType.setImageResource(R.mipmap.icon_109);
                break;
            case 4:
                mPlatformType.setImageResource(R.mipmap.icon_106);
                break;
            case 5:
                mPlatformType.setImageResource(R.mipmap.icon_108);
                break;
            default:
                mPlatformType.setImageResource(0);
        }
        LabelView.publicLabel[] mPublicLabels;
        mPublicLabels = new LabelView.publicLabel[3];
        for (int i = 0; i < 3; i++) {
            // This produces the labels "120", "121" and "122", with the index as the third
            // argument.
            mPublicLabels[i] = new LabelView.publicLabel("12" + i, false, i);
        }
        mLabelView.setLabels(mPublicLabels);
        mLabelView.setTextSize(10);
        mLabelView.setTextColorid(R.color.color_656565);
        mLabelView.setButColorid(R.color.color_f5f7f9);
        mLabelView.setHorizontaDistance(4);
    }

    /**
     * A null bean returns early and leaves every view as it was. A free value other than 0 or 1,
     * or a type value other than 0 or 1, also leaves the previous text or icon unchanged.
     */
    public void init(GameAppEntity bean) {
        if (bean == null) return;
        if (bean.getFree() == 0) {
            mFree.setText("付费游戏");
        } else if (bean.getFree() == 1) {
            mFree.setText("免费游戏");
        }
        // The image loads only when the context is an Activity that is not destroyed. Otherwise
        // mUrlIv keeps its current image.
        if (mContext instanceof Activity && !((Activity) mContext).isDestroyed()) {
            // The logo URL format receives the game id twice. The image gets 24px rounded corners
            // on all sides with no margin.
            Glide.with(mContext).load(String.format(HttpClient.URL_BASE_FILE_LOGO, bean.getId(), bean.getId())).bitmapTransform(new RoundedCornersTransformation(mContext, 24, 0, RoundedCornersTransformation.CornerType.ALL)).into(mUrlIv);
        }
        mName.setText(bean.getName());
        mSubName.setText(bean.getEnglishName());
        mStar.setText(String.valueOf(bean.getPoint()));
        mArchive.setText(bean.getArchiveMode());
        if (bean.getType() == 0) {
            mGameType.setImageResource(R.mipmap.icon_104);
        } else if (bean.getType() == 1) {
            mGameType.setImageResource(R.mipmap.icon_105);
        }
        // Same mapping as setPic; an unknown platform clears the icon by setting resource 0.
        switch (bean.getPlatform()) {
            case 1:
                mPlatformType.setImageResource(R.mipmap.icon_110);
                break;
            case 2:
                mPlatformType.setImageResource(R.mipmap.icon_107);
                break;
            case 3:
                mPlatformType.setImageResource(R.mipmap.icon_109);
                break;
            case 4:
                mPlatformType.setImageResource(R.mipmap.icon_106);
                break;
            case 5:
                mPlatformType.setImageResource(R.mipmap.icon_108);
                break;
            default:
                mPlatformType.setImageResource(0);
        }
        mInfoTv.setText(bean.getIntroduction());
        String[] labels;
        // Null tags become an empty array, so the label view is given zero labels rather than
        // keeping old ones.
        labels = bean.getTags() == null ? new String[]{} : bean.getTags();

        // One label is built per tag, in order, with the tag's index as the third argument.
        LabelView.publicLabel[] mPublicLabels = new LabelView.publicLabel[labels.length];
        for (int i = 0; i < labels.length; i++) {
            mPublicLabels[i] = new LabelView.publicLabel(labels[i], false, i);
        }
        mLabelView.setLabels(mPublicLabels);
        mLabelView.setTextSize(10);
        mLabelView.setTextColorid(R.color.color_656565);
        mLabelView.setButColorid(R.color.color_f5f7f9);
        // The spacing here is 6, while setPic uses 4.
        mLabelView.setHorizontaDistance(6);
    }

    /**
     * Each call creates a new adapter, which replaces any previous one along with its click
     * listener.
     */
    public void initGuessYouLike(List<NetBarAppEntity> list) {
        final GameLikeAdapter mAdapter = new GameLikeAdapter();
        mRv.setAdapter(mAdapter);
        mAdapter.setNewData(list);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from the adapter's current data at the tapped position and cast
                // to NetBarAppEntity.
                NetBarAppEntity item = (NetBarAppEntity) adapter.getData().get(position);
                // mContext is cast to Activity here, so the view must have been created with an
                // Activity context when items are clickable.
                FunctionManager.getSingFunctionManager(mContext).openGameDetails1(((Activity) mContext), item.getAppId());
            }
        });
    }
}
