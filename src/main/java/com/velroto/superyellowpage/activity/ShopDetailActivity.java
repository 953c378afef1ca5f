/*
 * Shows the detail screen for one shop, built from a ShopItem passed in the launching intent: a
 * title, a logo, a large header image and a clickable list of rows. initEvent drives the flow
 * using the views found in initData. It builds the rows with buildShopParams, starts image loading
 * with loadImages and binds ShopParamAdapter, which reads this activity's imageLoader and
 * shopItem. Worker threads pass results back through handler: what 1 carries group-buy data and
 * what 2 carries a stored large-image URL. Row taps are dispatched on each ShopParam's type to
 * dial, open maps, links or other screens, and the correction button opens a full-screen popup
 * menu.
 */
package com.velroto.superyellowpage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velroto.superyellowpage.YellowPageApi;
import com.velroto.superyellowpage.adapter.GrouponAdapter;
import com.velroto.superyellowpage.adapter.StringListAdapter;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.db.DatabaseHelper2;
import com.velroto.superyellowpage.db.MemoryImageDao;
import com.velroto.superyellowpage.entity.CustomMenu;
import com.velroto.superyellowpage.entity.CustomService;
import com.velroto.superyellowpage.entity.Groupon;
import com.velroto.superyellowpage.entity.ShopItem;
import com.velroto.superyellowpage.entity.ShopParam;
import com.velroto.superyellowpage.entity.TelephoneNum;
import com.velroto.superyellowpage.http.NetUtil;
import com.velroto.superyellowpage.http.ThreadPoolManager;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.util.Constant;
import com.velroto.superyellowpage.util.LogUtil;
import com.velroto.superyellowpage.util.Utils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 商户详情界面
 */
public class ShopDetailActivity extends BaseActivity implements
        OnClickListener, OnItemClickListener {
	/**
	 * Log tag, also used by ShopParamAdapter when it logs right icons.
	 */
	static final String TAG = ShopDetailActivity.class.getSimpleName();
    private TextView titleView;
    private ImageButton backButton;
    private Button correctionButton;
    ImageView logoView;
    ImageView largeImageView;
    ImageView rightImageView;
    RelativeLayout commonLayout;

    private ListView paramListView;
    ListView grouponListView;

    /**
     * Rows built once in initEvent and passed as the same list object to ShopParamAdapter, so
     * onItemClick can index it directly by list position.
     */
    private List<ShopParam> params;
    /**
     * Created in initEvent only when a shopItem arrives; loadCustomService uses it on a pool
     * thread.
     */
    YellowPageApi yellowPageApi;
    /**
     * Labels for the correction popup; the item listener maps positions 0, 1 and 2 to correction
     * types 5, 4 and 6, so the order here must match that switch.
     */
    private static final String[] correctionMenuItems = { "添加修改号码", "修改商户资料",
    	        "其他问题", };
    /**
     * Created lazily on the first correction tap and reused; onStop sets it to null, so the next
     * tap after a stop builds a new one.
     */
    PopupWindow popupWindow;
    /**
     * Stays null when the intent has no "shopItem" extra, and then none of the initEvent setup
     * runs.
     */
    ShopItem shopItem;
    String shopId;
    /**
     * Built from the first non-empty group-buy result; later what-1 messages only refresh it.
     */
    GrouponAdapter grouponAdapter;
    /**
     * Assigned in loadImages and read by handler case 2 and by ShopParamAdapter.getView, so
     * loadImages must run before rows are bound; it stays null without a shopItem, hence the null
     * checks in onPause and onResume.
     */
    ImageLoader imageLoader;
    /**
     * Tag value that onClick treats as the correction button; 1 is the back button.
     */
    private static final int correctionTag = 2;
    @Override
    protected final void initView() {
        setContentView(VelrotoResourceMap.getLayoutId(getApplicationContext(),
                "velroto_superyellowpage_activity_detail"));
    }

    @Override
    protected final void initData() {
        titleView = (TextView) findViewById(VelrotoResourceMap.getViewId(
                getApplicationContext(), "velroto_superyellowpage_tv_topbar_title"));
        backButton = (ImageButton) findViewById(VelrotoResourceMap.getViewId(
                getApplicationContext(), "velroto_superyellowpage_bt_topbar_back"));
        correctionButton = (Button) findViewById(VelrotoResourceMap.getViewId(
                getApplicationContext(), "velroto_superyellowpage_bt_correction"));
        logoView = (ImageView) findViewById(VelrotoResourceMap.getViewId(
                getApplicationContext(), "velroto_superyellowpage_iv_shop_icon"));
        largeImageView = (ImageView) findViewById(VelrotoResourceMap.getViewId(
                getApplicationContext(), "velroto_superyellowpage_iv_large_image"));
        rightImageView = (ImageView) findViewById(VelrotoResourceMap.getViewId(
                getApplicationContext(), "velroto_superyellowpage_ra_image"));
        commonLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(
                getApplicationContext(), "velroto_superyellowpage_rl_common"));

        paramListView = (ListView) findViewById(VelrotoResourceMap.getViewId(
                getApplicationContext(), "velroto_superyellowpage_mListView"));
        grouponListView = (ListView) findViewById(VelrotoResourceMap.getViewId(
                getApplicationContext(), "velroto_superyellowpage_groupon_listView"));
    }

    @Override
    protected final void initListener() {
        backButton.setOnClickListener(this);
        correctionButton.setOnClickListener(this);

        // onClick casts the tag to Integer and switches on it, so any other view given this
        // listener also needs an Integer tag of 1 or correctionTag.
        backButton.setTag(1);
        correctionButton.setTag(correctionTag);
    }

	@SuppressLint("UseSparseArrays")
    static String findDominantColorName(ImageView img) {
        int colorTag = -1;
        HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
        img.setDrawingCacheEnabled(true);
        // Measuring with UNSPECIFIED and laying out at the measured size renders the view at its
        // content's natural size, independent of where it sits on screen.
        img.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        img.layout(0, 0, img.getMeasuredWidth(), img.getMeasuredHeight());
        img.buildDrawingCache();
        Bitmap bmp = img.getDrawingCache(false);

        // With no cache bitmap (for example a view that measures to zero size), the cache is
        // switched off again and the deep background is used.
        if (bmp == null) {
            img.setDrawingCacheEnabled(false);
            return "velroto_superyellowpage_bg_deep";
        }
        for (int height = 0; height < bmp.getHeight(); height++) {
            for (int width = 0; width < bmp.getWidth(); width++) {
                int color = bmp.getPixel(width, height);
                // Skips -1 (opaque white as an ARGB int), 0 (fully transparent) and any pixel
                // whose red, green and blue are all 215 or above, so light backgrounds do not
                // dominate; every other pixel adds one to its colour's count.
                if (color != -1 && color != 0 &&
                        (Color.red(color) < 215 ||
                                Color.blue(color) < 215 ||
                                Color.green(color) < 215)) {
                    if (!map.keySet().contains(color)) {
                        map.put(color, 1);
                    } else {
                        map.put(color, map.get(color) + 1);
                    }
                }
            }
        }
        // Releases the drawing cache once all pixels have been read.
        img.setDrawingCacheEnabled(false);

        int maxValue = 0;
        for (int value : map.values()) {
            if (maxValue < value)
                maxValue = value;
        }

        // On a tie, the first key in HashMap iteration order wins. With an empty map, maxColor
        // stays 0, all channels are 0, colorTag stays -1 and the method returns the deep
        // background.
        int maxColor = 0;
        for (int key : map.keySet()) {
            if (map.get(key) == maxValue) {
                maxColor = key;
                break;
            }
        }

        int red = Color.red(maxColor);
        int green = Color.green(maxColor);
        int blue = Color.blue(maxColor);

        // The two channels other than the smallest must differ by more than 64, and colorTag
        // becomes the larger of them. For example, (200, 40, 100): green is smallest, |200 - 100|
        // = 100 > 64, colorTag = 200. For (120, 110, 40): |120 - 110| = 10, so colorTag stays -1.
        int min = Math.min(Math.min(red, green), blue);

        if (red == min) {
            if (Math.abs(green - blue) > 64)
                colorTag = Math.max(green, blue);
        } else if (green == min) {
            if (Math.abs(red - blue) > 64)
                colorTag = Math.max(red, blue);
        } else if (blue == min) {
            if (Math.abs(green - red) > 64)
                colorTag = Math.max(green, red);
        }
        LogUtil.i(TAG, "max color divide =" + (colorTag));
        // colorTag is compared with red, then green, then blue, so a value shared by two channels
        // resolves in that order. -1 never equals a 0 to 255 channel, so it yields the deep
        // background. For example, 200 from (200, 40, 100) matches red, which selects the red
        // background.
        return (colorTag == red) ?
               "velroto_superyellowpage_bg_red" : ((colorTag == green) ?
                       "velroto_superyellowpage_bg_green" :
                       ((colorTag == blue) ? "velroto_superyellowpage_bg_blue" :
                               "velroto_superyellowpage_bg_deep"));
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views. what 1 comes from loadCustomService with a CustomService or null; what
     * 2 comes from the off-wifi branch of loadImages with a stored URL or null.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        final CustomService customService = (CustomService) msg.obj;
                        LogUtil.i(TAG, "customService = " + customService);
                        // The group-buy list is made visible only for a non-empty list; a null or
                        // empty result leaves it as the layout set it.
                        if (customService.getGrouponList() != null
                                && customService.getGrouponList().size() > 0) {
                            grouponListView.setVisibility(View.VISIBLE);
                            // The first result builds the adapter and its click listener and sizes
                            // the list to its children; later results only call
                            // notifyDataSetChanged on the existing adapter.
                            if (grouponAdapter == null) {
                                grouponAdapter = new GrouponAdapter(getApplicationContext(),
                                        customService.getGrouponList());
                                grouponListView.setAdapter(grouponAdapter);
                                grouponListView.setOnItemClickListener(
                                        new OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                                // Reads from the CustomService captured when the
                                                // listener was created, indexed by the tapped
                                                // position.
                                                Groupon groupon = (Groupon)
                                                        customService.getGrouponList()
                                                                .get(position);
                                                // Links whose scheme is not http or https give null,
                                                // and the tap is ignored.
                                                String wapUrl = toWebUrl(groupon.getWapUrl());
                                                if (wapUrl != null) {
                                                    Intent it = new Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse(wapUrl));
                                                    launchIntent(it);
                                                }
                                            }
                                        });
                                Utils.setListViewHeightBasedOnChildren(grouponListView);
                            } else {
                                grouponAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                    break;
                case 2:
                    String url = (String) msg.obj;
                    // A null or empty URL means none was stored, so the header keeps the
                    // background chosen from the logo.
                    if (url != null
                            && !url.equals("")) {
                        DisplayImageOptions options1 = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisc(true)
                                .build();
                        // Loads the stored URL the same way as the wifi branch: on failure
                        // commonLayout is shown; on success it is hidden, the right image appears
                        // and the header is center-cropped. This path does not save the URL again.
                        imageLoader.displayImage(url, largeImageView, options1,
                                new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                                        // 图片加载失败
                                        commonLayout.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view,
                                            Bitmap dwmImage) {
                                        // 图片加载完毕
                                        commonLayout.setVisibility(View.GONE);
                                        rightImageView.setVisibility(View.VISIBLE);
                                        largeImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                    }
                                });
                    }
                    break;
            }


        }
    };

    /**
     * startActivity throws when no app handles the intent; the exception is caught and a not-found
     * toast is shown instead. Web, social-app and last-resort map links all go through here.
     */
    public final void launchIntent(Intent it) {
        try {
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), VelrotoResourceMap
                            .getStringId(getApplicationContext(),
                                    "velroto_superyellowpage_intent_not_found"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns an http or https URL to open, adding "http://" when no scheme is given. Returns null
     * for any other scheme.
     */
    private static String toWebUrl(String url) {
        String trimmed = url.trim();
        String lower = trimmed.toLowerCase(Locale.US);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return trimmed;
        }
        return lower.contains("://") ? null : "http://" + trimmed;
    }

    /**
     * 查询自定义服务（团购信息）
     *
     */
    private void loadCustomService() {
        // The query runs on the shared thread pool, and its result, possibly null, is posted as
        // what 1 so the views are updated on the handler's thread.
        ThreadPoolManager.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        msg.obj = yellowPageApi
                                .queryCustomService(shopId);
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * Builds rows in a fixed order: phone, custom menus, social account, address, website. Each
     * row's type (1, 3, 6, 4, 5) selects the tap action in onItemClick, and type 4 also changes
     * line wrapping in the adapter.
     */
    private static List<ShopParam> buildShopParams(ShopItem shopItem) {
        LogUtil.i(TAG, "shopItem = " + shopItem);
        List<ShopParam> params = new ArrayList<>();
        TelephoneNum[] tels = shopItem.getTels();
        if (tels != null) {
            ShopParam param = new ShopParam();
            // Only the first number becomes a row. A description that is present and differs from
            // the literal shown becomes the main text with the number as subtext; otherwise the
            // number itself is the main text.
            if (tels[0].getTelDesc() != null
                    && !"电话".equals(tels[0].getTelDesc())) {
                param.setText(tels[0].getTelDesc());
                if (tels[0].getTelNum() != null)
                    param.setSubText(tels[0].getTelNum());
            } else {
                if (tels[0].getTelNum() != null)
                    param.setText(tels[0].getTelNum());
            }
            param.setIconLeft("velroto_superyellowpage_icon_phone");
            param.setType(1);

            // With more than one number, a right icon is added; ShopParamAdapter's right-icon
            // click on type 1 rows opens MoreTelActivity with every number.
            if (tels.length > 1) {
                param.setIconRight("velroto_superyellowpage_num_more");
            }
            params.add(param);
        }

        CustomMenu[] menus = shopItem.getCustoms();
        if (menus != null && menus.length > 0) {
            for (int i = 0; i < menus.length; i++) {
                CustomMenu cm = menus[i];
                ShopParam param = new ShopParam();
                if (cm.getTitle() != null && cm.getTitle().length() > 0) {
                    param.setText(cm.getTitle());
                }
                if (cm.getSubTitle() != null && cm.getSubTitle().length() > 0) {
                    param.setSubText(cm.getSubTitle());
                }
                // Icon strings starting with "http" are loaded from the network by the adapter,
                // and other strings are treated as drawable names; an absent icon gets the default
                // drawable.
                if (cm.getIcon() != null && cm.getIcon().length() > 0) {
                    param.setIconLeft(cm.getIcon());
                } else {
                    param.setIconLeft("velroto_superyellowpage_icon_default");
                }

                if (cm.getIconRight() != null && cm.getIconRight().length() > 0) {
                    param.setIconRight(cm.getIconRight());
                    LogUtil.i(TAG, "right icon = " + cm.getIconRight());
                }
                // The menu's URL is kept as row data; in onItemClick, rows without it do nothing
                // on tap.
                if (cm.getUrl() != null && cm.getUrl().length() > 0) {
                    param.setData(cm.getUrl());
                }
                param.setType(3);
                params.add(param);
            }
        }

        String weibo = shopItem.getWeibo();
        if (weibo != null && weibo.length() > 0) {
            ShopParam param = new ShopParam();
            // The social row shows the shop name, which case 6 of onItemClick sends as the
            // nickname.
            param.setText(shopItem.getName());
            param.setIconLeft("velroto_superyellowpage_icon_default");
            param.setIconRight("velroto_superyellowpage_icon_xl");
            param.setType(6);
            params.add(param);
        }

        String address = shopItem.getAddress();
        if (address != null && address.length() > 0) {
            ShopParam param = new ShopParam();
            param.setText(address);
            param.setIconLeft("velroto_superyellowpage_icon_address");
            // The arrow appears only when both coordinates are positive, the same condition
            // onItemClick requires before it launches any map.
            if (shopItem.getLat() > 0 && shopItem.getLng() > 0) {
                param.setIconRight("velroto_superyellowpage_icon_arrow");
            }
            param.setType(4);
            params.add(param);
        }

        String website = shopItem.getWebsite();
        if (website != null && website.length() > 0) {
            ShopParam param = new ShopParam();
            // The row shows a fixed label; the actual address is read again from
            // shopItem.getWebsite() when the row is tapped.
            param.setText("官方网站");
            param.setIconLeft("velroto_superyellowpage_icon_link");
            param.setIconRight("velroto_superyellowpage_icon_arrow");
            param.setType(5);
            params.add(param);
        }
        return params;
    }

    /**
     * Runs two loads: the logo, which also decides the fallback header background, and the large
     * header image, taken from the network on wifi or from a stored URL otherwise.
     */
    private void loadImages() {
        imageLoader = ImageLoader.getInstance();
        if (shopItem.getLogo() != null) {
            int deflt = VelrotoResourceMap.getDrawableId(getApplicationContext(),
                    "velroto_superyellowpage_icon_mr_logo");
            final DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(deflt)
                    .showImageForEmptyUri(deflt)
                    .showImageOnFail(deflt)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .build();
            // The default logo drawable is shown while loading, for an empty URI and on failure.
            imageLoader.displayImage(shopItem.getLogo(), logoView, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Retries only when the shop has an id and the logo is not the literal text
                    // "null"; the retry reads a local file named by the shop id under
                    // Constant.APP_DB_PATH plus "logo/".
                    if (shopItem.getId() == null || "null".equals(shopItem.getLogo())) {
                        logoView.setImageResource(VelrotoResourceMap.getDrawableId(
                                getApplicationContext(), "velroto_superyellowpage_icon_mr_logo"));
                        largeImageView.setImageResource(
                                VelrotoResourceMap.getDrawableId(getApplicationContext(),
                                        "velroto_superyellowpage_bg_deep"));
                    } else {
                        String url = "file:///" + Constant.APP_DB_PATH + "logo/" + shopItem.getId();
                        imageLoader.displayImage(url, logoView, options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap dwmImage) {
                                // The colour is taken from logoView after its bitmap is displayed
                                // and set as the header background; a large image that loads later
                                // replaces it.
                                String color = ShopDetailActivity.findDominantColorName(logoView);
                                largeImageView.setImageResource(
                                        VelrotoResourceMap.getDrawableId(getApplicationContext(), color));
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap dwmImage) {
                    String color = ShopDetailActivity.findDominantColorName(logoView);
                    largeImageView.setImageResource(
                            VelrotoResourceMap.getDrawableId(getApplicationContext(), color));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });

        } else {
            largeImageView.setImageResource(
                    VelrotoResourceMap.getDrawableId(getApplicationContext(),
                            "velroto_superyellowpage_bg_deep"));
        }

        // Off wifi, no network URL is requested here; the URL saved by an earlier successful wifi
        // load of this shop is looked up instead.
        if (NetUtil.isWifiDataEnable(getApplicationContext())) {
            if (shopItem.getLargeImage() != null
                    && shopItem.getLargeImage().length() > 0) {
                DisplayImageOptions options2 = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .build();

                imageLoader.displayImage(shopItem.getLargeImage(),
                        largeImageView,
                        options2, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                                // 图片加载失败
                                commonLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap dwmImage) {
                                // 图片加载完毕
                                commonLayout.setVisibility(View.GONE);
                                rightImageView.setVisibility(View.VISIBLE);
                                largeImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                // Saves the URL on a new thread so the database write stays off
                                // the main thread; the off-wifi branch later finds it by shopId.
                                final MemoryImageDao memoryImageDao = new MemoryImageDao(new DatabaseHelper2(getApplicationContext()));
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        memoryImageDao.saveLargeImageUrl(shopId, shopItem.getLargeImage());
                                    }
                                }).start();
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                                           View view) {
                            }
                        });
            }
        } else { //非wifi用户,需尝试从SQLITE查找
            // Reads the database on a new thread and posts the URL, possibly null, as what 2 so
            // handler can load it on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MemoryImageDao memoryImageDao = new MemoryImageDao(new DatabaseHelper2(
                            getApplicationContext()));
                    String url = memoryImageDao.getLargeImageUrl(shopId);
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.obj = url;
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    @Override
    protected final void initEvent() {
        // Without this extra, nothing else in this method runs: the list stays empty and
        // imageLoader stays null.
        shopItem = (ShopItem) getIntent().getSerializableExtra("shopItem");
        if (shopItem != null) {
            yellowPageApi = VelrotoApiFactory
                    .createYellowPageApi(getApplicationContext());
            shopId = shopItem.getId();
            params = buildShopParams(shopItem);
            titleView.setText(shopItem.getName());
            // Must come before the adapter is created, because ShopParamAdapter.getView uses the
            // imageLoader that loadImages assigns.
            loadImages();
            ShopParamAdapter adapter = new ShopParamAdapter(this,
                    params, getApplicationContext());
            paramListView.setAdapter(adapter);
            paramListView.setOnItemClickListener(this);
            // The list height is set from its children after the adapter is attached, so all rows
            // are measured.
            Utils.setListViewHeightBasedOnChildren(paramListView);
			// Reports event code 7 with the shop id.
			NetUtil.toStatics(7,
					null, getApplicationContext(), shopItem.getId());
        }
    }

    @Override
    public void onClick(View v) {
        // The tags were set in initListener: 1 for back, correctionTag for the correction button.
        int tag = (Integer) v.getTag();
        switch (tag) {
            case 1:
                finishWithAnimation();
                break;
            case correctionTag:

                View layout = View.inflate(getApplicationContext(), VelrotoResourceMap
                        .getLayoutId(getApplicationContext(),
                                "velroto_superyellowpage_dial_popup_menu"), null);
                ListView listView = (ListView) layout.findViewById(
                        VelrotoResourceMap.getViewId(getApplicationContext(),
                                "velroto_superyellowpage_mListView"));
                TextView tv = (TextView) layout.findViewById(VelrotoResourceMap
                        .getViewId(getApplicationContext(),
                                "velroto_superyellowpage_tv_dial_tiltle"));
                tv.setText("纠错");
                StringListAdapter adapter = new StringListAdapter(getApplicationContext(),
                        correctionMenuItems);
                listView.setAdapter(adapter);
                // With more than four items, the list height is capped at four rows: (first item
                // height + divider) × 4. For example, (48 + 2) × 4 = 200 px. The three correction
                // items never reach this branch.
                if (adapter.getCount() > 4) {
                    View listItem = adapter.getView(0, null, listView);
                    int width = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    listItem.measure(width,
                            View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED));
                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                    int dividerHeight = listView.getDividerHeight();
                    params.height = (listItem.getMeasuredHeight() + dividerHeight) * 4;
                    listView.setLayoutParams(params);
                }
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions 0, 1 and 2 start correction types 5, 4 and 6; the popup is
                        // dismissed after any tap, including a position with no case.
                        switch (position) {
                            case 0:
                                launchCorrection(5); //添加修改号码
                                break;
                            case 1:
                                launchCorrection(4); //修改商户资料
                                break;
                            case 2:
                                launchCorrection(6); //其他问题
                                break;
                        }
                        popupWindow.dismiss();
                    }
                });
                // The popup fills the screen, so a tap on its layout outside the list closes it.
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                // A background drawable is set because PopupWindow needs one for outside touches
                // to dismiss it; focusable lets the popup take key input.
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(getApplicationContext());
                    popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                }

                popupWindow.setContentView(layout);
                popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

                // Shown at the bottom, matching the parent in both directions, so it covers the
                // whole activity.
                popupWindow.showAtLocation(correctionButton, Gravity.BOTTOM, 0, 0);

                popupWindow.update();
                break;
        }
    }

    /**
     * Passes the shop id and the correction type to ShopCorrectionActivity, first storing a detail
     * URL built from the shop id under "forward_url" in the app's preference helper; shopItem must
     * be non-null.
     */
    protected final void launchCorrection(int type) {
        Intent it = new Intent(getApplicationContext(), ShopCorrectionActivity.class);
        it.putExtra("shopId", shopId);
        it.putExtra("type", type);
        ApplicationMap.getInstance().spUtil.putStringVal("forward_url", "https://www.yellowpage.example/detail/" + shopItem.getId());
        startActivity(it);
        overridePendingTransition(VelrotoResourceMap
                        .getAnimId(getApplicationContext(),
                                "velroto_superyellowpage_push_left_in"),
                VelrotoResourceMap.getAnimId(getApplicationContext(),
                        "velroto_superyellowpage_push_left_out"));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Indexes params directly by position, which works because the list has no header views
        // and the adapter shows the same list.
        ShopParam param = params.get(position);
        switch (param.getType()) {
            case 1:
                // The number is in subText when a description was found, otherwise in text.
                if (param.getSubText() != null) {
                    dialPhone(param.getSubText());
                } else {
                    dialPhone(param.getText());
                }
                break;
            case 3:
                if (param.getData() != null && param.getData().length() > 0) {
                    VelrotoApiFactory.createYellowPageApi(getApplicationContext())
                            .startActivityByUrl(param.getData(), param.getText());
                }
                break;

            case 4:
            	// Reports code 4 on every address tap, even when the coordinates are missing and
            	// no map opens.
            	NetUtil.toStatics(4, null, getApplicationContext(),shopItem.getId());
                if (shopItem.getLat() > 0 && shopItem.getLng() > 0) {
                    Intent intent;
                    try {
                        // Tries in turn: an app-specific intent URI, a second map app's package
                        // with lat and lon, a generic geo: query of "lat,lng(name)", and finally a
                        // web map page through launchIntent, which shows a toast if nothing
                        // handles it. Each step runs only when the previous startActivity throws.
                        // A URISyntaxException from parsing the first URI only prints the trace,
                        // and no map is opened.
                        intent = Intent.getIntent("intent://map/marker?location=" + shopItem.getLat() + "," + shopItem.getLng() + "&title=" +
                        		shopItem.getName()+"&coord_type=gcj02&content="
                                + shopItem.getAddress()
                                + "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                        try {
                            LogUtil.i(TAG, "尝试打开百度地图");
                            startActivity(intent); // 启动调用
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent gdIt = new Intent(
                                    "android.intent.action.VIEW",
                                    Uri.parse("androidamap://viewMap?poiname=" +shopItem.getName()  +"&poiid=BGVIS&lat="
                                     + shopItem.getLat() + "&lon=" + shopItem.getLng() + "&dev=0"));
                            gdIt.addCategory("android.intent.category.DEFAULT");
                            gdIt.setPackage("com.autonavi.minimap");
                            try {
                                LogUtil.i(TAG, "打开百度地图失败，尝试打开高德地图");
                                startActivity(gdIt);
                            } catch (Exception ex) {
                                Uri uri = Uri.parse("geo:0,0?q=" + Uri.encode(shopItem.getLat() + "," + shopItem.getLng() + "(" + shopItem.getName() + ")"));
                                Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
                                try{
                                LogUtil.i(TAG, "打开高德地图失败，尝试打开其他地图");
                                    startActivity(mapIntent);
                                }catch(Exception eee){
                                    LogUtil.i(TAG, "打开所有地图失败，尝试打开百度地图网页版");
                                    String url = "http://api.map.baidu.com/marker?location=" + shopItem.getLat() + "," +
                                            shopItem.getLng() + "&title=" + Uri.encode(shopItem.getName()) + "&coord_type=gcj02&content=" + shopItem.getAddress() +
                                            "&output=html";
                                    Intent it = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                    launchIntent(it);
                                }

                            }
                          }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();                        
                    }

                    
                }
                break;

            case 6: {
                // Targets one app package with the shop name as nickname; launchIntent shows the
                // not-found toast when that app is absent.
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("sinaweibo://userinfo?nick=" + shopItem.getName()));
                it.addCategory(Intent.CATEGORY_DEFAULT);
                it.setPackage("com.sina.weibo");
                launchIntent(it);
            }
            break;

            case 5:
            	NetUtil.toStatics(5, null, getApplicationContext(),shopItem.getId());
                // Reports code 5 first. A website whose scheme is not http or https gives null,
                // and then nothing opens.
                String webUrl = toWebUrl(shopItem.getWebsite());
                if (webUrl != null) {
                    launchIntent(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(webUrl)));
                }
                break;

            case 2:
                // Opens the full list of numbers and reports code 2, the same as the right-icon
                // click in ShopParamAdapter.
                Intent it = new Intent(getApplicationContext(),
                        MoreTelActivity.class);
                it.putExtra("shopItem", shopItem);
                startActivity(it);
                NetUtil.toStatics(2, null, getApplicationContext(),shopItem.getId());
                break;
        }
    }

    private void finishWithAnimation() {
        // The transition is overridden after finish so the back animation applies to this closing
        // activity.
        finish();
        overridePendingTransition(
                VelrotoResourceMap.getAnimId(getApplicationContext(),
                        "velroto_superyellowpage_back_left_in"),
                VelrotoResourceMap.getAnimId(getApplicationContext(),
                        "velroto_superyellowpage_back_right_out"));
    }

    private void dialPhone(String tel) {
        // ACTION_CALL starts the call directly. Starting it from the application context requires
        // FLAG_ACTIVITY_NEW_TASK. Code 1 with the number is reported only after the start
        // succeeds, and any exception shows the not-found toast.
        Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getApplicationContext().startActivity(it);
            NetUtil.toStatics(1, tel, getApplicationContext(),
                    shopItem.getId());
        } catch (Exception e) {
            Toast.makeText(
                    getApplicationContext(),
                    VelrotoResourceMap.getStringId(getApplicationContext(),
                            "velroto_superyellowpage_intent_not_found"),
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open popup, otherwise finishes with the back animation; the key is
        // consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                finishWithAnimation();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Pauses image loading while the screen is not in front; imageLoader is null when no
        // shopItem arrived.
        if (imageLoader != null)
            imageLoader.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (imageLoader != null)
            imageLoader.resume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        LogUtil.i(TAG, "onStop");
        // Dismisses a showing popup and drops the reference, so the next correction tap builds a
        // new one.
        if (popupWindow != null) {
            if (popupWindow.isShowing())
                popupWindow.dismiss();
            popupWindow = null;
        }
        super.onStop();
    }

    /**
     * Builds the same full-screen popup as the correction branch of onClick, but with the given
     * labels. The title is fixed, and positions 0 to 2 still start correction types 5, 4 and 6
     * whatever the labels say.
     */
    private void showMenuPopup(final String[] items) {
        View layout = View.inflate(getApplicationContext(), VelrotoResourceMap
                        .getLayoutId(getApplicationContext(),
                                "velroto_superyellowpage_dial_popup_menu"), null);
        ListView listView = (ListView) layout.findViewById(VelrotoResourceMap
                .getViewId(getApplicationContext(),
                        "velroto_superyellowpage_mListView"));
        TextView tv = (TextView) layout.findViewById(VelrotoResourceMap
                .getViewId(getApplicationContext(),
                        "velroto_superyellowpage_tv_dial_tiltle"));
        tv.setText("纠错");
        StringListAdapter adapter = new StringListAdapter(getApplicationContext(), items);
        listView.setAdapter(adapter);
        if (adapter.getCount() > 4) {
            View listItem = adapter.getView(0, null, listView);
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            listItem.measure(width,
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            int dividerHeight = listView.getDividerHeight();
            params.height = (listItem.getMeasuredHeight() + dividerHeight) * 4;
            listView.setLayoutParams(params);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        launchCorrection(5); //添加修改号码
                        break;
                    case 1:
                        launchCorrection(4); //修改商户资料
                        break;
                    case 2:
                        launchCorrection(6); //其他问题
                        break;
                }
                popupWindow.dismiss();
            }
        });
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        if (popupWindow == null) {
            popupWindow = new PopupWindow(getApplicationContext());
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }

        popupWindow.setContentView(layout);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.showAtLocation(correctionButton, Gravity.BOTTOM, 0, 0);

        popupWindow.update();
    }

    /**
     * Starts the activity with the same push animation as launchCorrection.
     */
    private void startActivityWithAnim(Intent it) {
        startActivity(it);
        overridePendingTransition(
                VelrotoResourceMap.getAnimId(getApplicationContext(),
                        "velroto_superyellowpage_push_left_in"),
                VelrotoResourceMap.getAnimId(getApplicationContext(),
                        "velroto_superyellowpage_push_left_out"));
    }
}
