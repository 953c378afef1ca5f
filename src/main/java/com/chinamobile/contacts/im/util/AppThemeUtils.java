/*
 * Maps the stored theme value to the drawables used for bars, tabs, buttons, list rows and divider
 * lines. Each public method reads the theme through SettingThemeActivity.getAppThemeConfig on
 * every call and switches on the values 1, 2 and 0. Any other value returns null. The class holds
 * no fields, so no state is kept between calls and the methods can be called in any order. Each
 * result is one of three kinds: a resource loaded with Resources.getDrawable, a four-slot selector
 * built by ApplicationUtils.newDrawableSelector from resource ids or from Drawable objects, or a
 * drawable built here from a colour literal, a decoded bitmap or stacked layers.
 */
package com.chinamobile.contacts.im.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.setting.SettingThemeActivity;

public class AppThemeUtils {
    
    /**
     * Returns the top bar background for the current theme (1, 2 or 0). Any other stored theme
     * value falls to default and returns null, so callers must handle a null drawable.
     */
    public static Drawable getTabBg(Context context) {
        // The local starts as null, and only a matching case replaces it. That is what makes the
        // empty default branch return null.
        Drawable drawable = null;
        // The theme value is fetched again on every call and never cached here. After the stored
        // value changes, the next call returns the new theme's drawable, while drawables already
        // handed out stay as they were.
        int theme = SettingThemeActivity.getAppThemeConfig(context);
        switch (theme) {
        case 1:
            drawable = context.getResources().getDrawable(R.drawable.jean_top_bar_bg);
            break;
        case 2:
            drawable = context.getResources().getDrawable(R.drawable.spring_top_bar_bg);
            break;
        case 0:
            // Case 0 comes last, but switch labels are matched by value, not by position.
            // Reordering the cases changes nothing, and only adding or removing a label changes
            // results.
            drawable = context.getResources().getDrawable(R.drawable.top_bar_bg);
            break;
        // Any value outside 1, 2 and 0 lands here and leaves drawable null. For example, a stored
        // 3 skips all three labels and returns null.
        default:
            break;
        }
        return drawable;
    }
    
    /**
     * Builds the recent-calls tab icon. Themes 1 and 2 build a state selector at runtime, while
     * theme 0 loads a single resource that carries its own states.
     */
    public static Drawable getCallLogIndicator(Context context) {
        Drawable drawable = null;
        // Each indicator getter reads the theme on its own. Building a full tab bar therefore
        // reads the stored value once per tab, not once for the whole bar.
        int theme = SettingThemeActivity.getAppThemeConfig(context);
        switch (theme) {
        case 1:
            // The first resource differs from the other three here, while theme 2 passes the same
            // pressed image in all four slots, so spring tabs look the same in every state.
            drawable = ApplicationUtils
                    .newDrawableSelector(
                            context,
                            R.drawable.jean_tab_recent_pressed,
                            R.drawable.jean_tab_recent_selected,
                            R.drawable.jean_tab_recent_selected,
                            R.drawable.jean_tab_recent_selected);
            break;
        case 2:
            // Trace for theme 2: a stored 2 skips case 1 and enters here, and the helper receives
            // spring_tab_recent_pressed four times. The break then stops the case 0 load from
            // running.
            drawable = ApplicationUtils
                    .newDrawableSelector(
                            context,
                            R.drawable.spring_tab_recent_pressed,
                            R.drawable.spring_tab_recent_pressed,
                            R.drawable.spring_tab_recent_pressed,
                            R.drawable.spring_tab_recent_pressed);
            break;
        case 0:
            // For theme 0, ApplicationUtils is not called at all. A change to newDrawableSelector
            // therefore never alters the theme-0 recent-calls icon.
            drawable = context.getResources().getDrawable(R.drawable.ic_tab_recent);
            break;
        default:
            break;
        }
        return drawable;
    }

    /**
     * Sync tab icon. This follows the same per-theme pattern as the other tab indicators and
     * returns null for an unknown theme value.
     */
    public static Drawable getSyncIndicator(Context context) {
        Drawable drawable = null;
        int theme = SettingThemeActivity.getAppThemeConfig(context);
        switch (theme) {
        case 1:
            // Every jean tab getter uses the same slot layout: the pressed id first and the
            // selected id in the three remaining slots. Swapping the image for one tab only means
            // editing that tab's ids here.
            drawable = ApplicationUtils
                    .newDrawableSelector(
                            context,
                            R.drawable.jean_tab_sync_pressed,
                            R.drawable.jean_tab_sync_selected,
                            R.drawable.jean_tab_sync_selected,
                            R.drawable.jean_tab_sync_selected);
            break;
        case 2:
            drawable = ApplicationUtils
                    .newDrawableSelector(
                            context,
                            R.drawable.spring_tab_sync_pressed,
                            R.drawable.spring_tab_sync_pressed,
                            R.drawable.spring_tab_sync_pressed,
                            R.drawable.spring_tab_sync_pressed);
            break;
        case 0:
            // ic_tab_sync is returned exactly as loaded. This method applies no tiling, dithering
            // or layering to it.
            drawable = context.getResources().getDrawable(R.drawable.ic_tab_sync);
            break;
        default:
            break;
        }
        return drawable;
    }

    /**
     * Contacts tab icon. For themes 1 and 2 the selector is built from four resource ids, and
     * theme 0 uses one stock resource.
     */
    public static Drawable getContactsIndicator(Context context) {
        Drawable drawable = null;
        int theme = SettingThemeActivity.getAppThemeConfig(context);
        switch (theme) {
        case 1:
            // This call uses the overload that takes four resource ids and leaves loading them to
            // newDrawableSelector. getAppListViewItemBg and getSettingTabNotice instead pass
            // ready-made Drawable objects to the same helper.
            drawable = ApplicationUtils
                    .newDrawableSelector(
                            context,
                            R.drawable.jean_tab_contacts_pressed,
                            R.drawable.jean_tab_contacts_selected,
                            R.drawable.jean_tab_contacts_selected,
                            R.drawable.jean_tab_contacts_selected);
            break;
        case 2:
            drawable = ApplicationUtils
                    .newDrawableSelector(
                            context,
                            R.drawable.spring_tab_contacts_pressed,
                            R.drawable.spring_tab_contacts_pressed,
                            R.drawable.spring_tab_contacts_pressed,
                            R.drawable.spring_tab_contacts_pressed);
            break;
        case 0:
            drawable = context.getResources().getDrawable(R.drawable.ic_tab_contacts);
            break;
        default:
            break;
        }
        return drawable;
    }

    /**
     * Settings ("more") tab icon, using the same theme switch and the same null result for unknown
     * themes.
     */
    public static Drawable getSettingIndicator(Context context) {
        Drawable drawable = null;
        int theme = SettingThemeActivity.getAppThemeConfig(context);
        switch (theme) {
        case 1:
            // Every branch loads the tab_more resources. The ids, not the method name, decide
            // which images appear.
            drawable = ApplicationUtils
                    .newDrawableSelector(
                            context,
                            R.drawable.jean_tab_more_pressed,
                            R.drawable.jean_tab_more_selected,
                            R.drawable.jean_tab_more_selected,
                            R.drawable.jean_tab_more_selected);
            break;
        case 2:
            drawable = ApplicationUtils
                    .newDrawableSelector(
                            context,
                            R.drawable.spring_tab_more_pressed,
                            R.drawable.spring_tab_more_pressed,
                            R.drawable.spring_tab_more_pressed,
                            R.drawable.spring_tab_more_pressed);
            break;
        case 0:
            drawable = context.getResources().getDrawable(R.drawable.ic_tab_more);
            break;
        default:
            break;
        }
        return drawable;
    }

    /**
     * Message tab icon, using the same theme switch and the same null result for unknown themes.
     */
    public static Drawable getMmsIndicator(Context context) {
        Drawable drawable = null;
        int theme = SettingThemeActivity.getAppThemeConfig(context);
        switch (theme) {
        case 1:
            // Only the line breaks differ from the other tab getters. The arguments keep the same
            // pressed-then-three-selected order.
            drawable = ApplicationUtils.newDrawableSelector(context,
                    R.drawable.jean_tab_message_pressed,
                    R.drawable.jean_tab_message_selected,
                    R.drawable.jean_tab_message_selected,
                    R.drawable.jean_tab_message_selected);
            break;
        case 2:
            drawable = ApplicationUtils
                    .newDrawableSelector(
                            context,
                            R.drawable.spring_tab_message_pressed,
                            R.drawable.spring_tab_message_pressed,
                            R.drawable.spring_tab_message_pressed,
                            R.drawable.spring_tab_message_pressed);
            break;
        case 0:
            drawable = context.getResources().getDrawable(R.drawable.ic_tab_message);
            break;
        default:
            break;
        }
        return drawable;
    }

    /**
     * Bottom bar background. getBottomTextFieldDrawable returns the same three resources, so
     * change both together if they must stay alike.
     */
    public static Drawable getBottomBarBg(Context context) {
        Drawable drawable = null;
        int theme = SettingThemeActivity.getAppThemeConfig(context);
        switch (theme) {
        case 1:
            drawable = context.getResources().getDrawable(R.drawable.jean_bottom_bar_bg);
            break;
        case 2:
            drawable = context.getResources().getDrawable(R.drawable.spring_bottom_bar_bg);
            break;
        case 0:
            // Every branch of this method is a plain resource load with no selector built. Any
            // pressed look for the bottom bar must therefore come from the resources themselves.
            drawable = context.getResources().getDrawable(R.drawable.bottom_bar_bg);
            break;
        default:
            break;
        }
        return drawable;
    }

    /**
     * Currently identical to getBottomBarBg for every theme value.
     */
    public static Drawable getBottomTextFieldDrawable(Context context) {
        Drawable drawable = null;
        int theme = SettingThemeActivity.getAppThemeConfig(context);
        switch (theme) {
        case 1:
            drawable = context.getResources().getDrawable(R.drawable.jean_bottom_bar_bg);
            break;
        case 2:
            drawable = context.getResources().getDrawable(R.drawable.spring_bottom_bar_bg);
            break;
        case 0:
            // This is a separate copy of the same loads as getBottomBarBg, not a call to it.
            // Editing one method leaves the other unchanged.
            drawable = context.getResources().getDrawable(R.drawable.bottom_bar_bg);
            break;
        default:
            break;
        }
        return drawable;
    }

    /**
     * Dial text field background. Theme 0 uses a prebuilt resource, and the other themes build a
     * selector whose first image is the normal state.
     */
    public static Drawable getDialTextFieldDrawable(Context context) {
        Drawable drawable = null;
        int theme = SettingThemeActivity.getAppThemeConfig(context);
        switch (theme) {
        case 1:
            // Here the first slot gets the normal id and the other three get the pressed id, the
            // reverse of the tab getters, where a pressed id comes first. Keep each id in its slot
            // when replacing images.
            drawable = ApplicationUtils
                    .newDrawableSelector(
                            context,
                            R.drawable.jean_btn_dial_textfield_normal,
                            R.drawable.jean_btn_dial_textfield_pressed,
                            R.drawable.jean_btn_dial_textfield_pressed,
                            R.drawable.jean_btn_dial_textfield_pressed);
            break;
        case 2:
            drawable = ApplicationUtils.newDrawableSelector(context,
                    R.drawable.spring_btn_dial_textfield_normal,
                    R.drawable.spring_btn_dial_textfield_pressed,
                    R.drawable.spring_btn_dial_textfield_pressed,
                    R.drawable.spring_btn_dial_textfield_pressed);
            break;
        case 0:
            // btn_dial_textfield is one prebuilt resource. For theme 0, any state handling lives
            // in that resource, not in a runtime selector.
            drawable = context.getResources().getDrawable(R.drawable.btn_dial_textfield);
            break;
        default:
            break;
        }
        return drawable;
    }

    /**
     * Left bottom button. Theme 1 uses one image pair for both left and right, while themes 2 and
     * 0 have separate left and right images.
     */
    public static Drawable getBottomBarLeftBtnBg(Context context) {
        Drawable drawable = null;
        int theme = SettingThemeActivity.getAppThemeConfig(context);
        switch (theme) {
        case 1:
            drawable = ApplicationUtils.newDrawableSelector(context,
                    R.drawable.jean_bottom_btn_normal,
                    R.drawable.jean_bottom_btn_pressed,
                    R.drawable.jean_bottom_btn_pressed,
                    R.drawable.jean_bottom_btn_pressed);
            break;
        case 2:
            // The spring ids carry a _left suffix and follow the same normal-then-three-pressed
            // layout as the theme-1 branch.
            drawable = ApplicationUtils.newDrawableSelector(
                    context,
                    R.drawable.spring_bottom_btn_normal_left,
                    R.drawable.spring_bottom_btn_pressed_left,
                    R.drawable.spring_bottom_btn_pressed_left,
                    R.drawable.spring_bottom_btn_pressed_left);
            break;
        case 0:
            // Unlike the tab getters, where theme 0 loads one prebuilt resource, theme 0 also
            // builds its selector at runtime here.
            drawable = ApplicationUtils.newDrawableSelector(context,
                    R.drawable.bottom_btn_normal_left,
                    R.drawable.bottom_btn_pressed_left,
                    R.drawable.bottom_btn_pressed_left,
                    R.drawable.bottom_btn_pressed_left);
            break;
        default:
            break;
        }
        return drawable;
    }

    /**
     * Right bottom button. For theme 1 it returns the same resources as the left button.
     */
    public static Drawable getBottomBarRightBtnBg(Context context) {
        Drawable drawable = null;
        int theme = SettingThemeActivity.getAppThemeConfig(context);
        switch (theme) {
        case 1:
            drawable = ApplicationUtils.newDrawableSelector(context,
                    R.drawable.jean_bottom_btn_normal,
                    R.drawable.jean_bottom_btn_pressed,
                    R.drawable.jean_bottom_btn_pressed,
                    R.drawable.jean_bottom_btn_pressed);
            break;
        case 2:
            // Themes 2 and 0 switch to the _right ids. That is the only difference from
            // getBottomBarLeftBtnBg in these two branches.
            drawable = ApplicationUtils.newDrawableSelector(
                    context,
                    R.drawable.spring_bottom_btn_normal_right,
                    R.drawable.spring_bottom_btn_pressed_right,
                    R.drawable.spring_bottom_btn_pressed_right,
                    R.drawable.spring_bottom_btn_pressed_right);
            break;
        case 0:
            drawable = ApplicationUtils.newDrawableSelector(context,
                    R.drawable.bottom_btn_normal_right,
                    R.drawable.bottom_btn_pressed_right,
                    R.drawable.bottom_btn_pressed_right,
                    R.drawable.bottom_btn_pressed_right);
            break;
        default:
            break;
        }
        return drawable;
    }

    /**
     * Window background. Only theme 1 decodes a bitmap, and every call allocates a new bitmap, so
     * callers should avoid calling this repeatedly.
     */
    public static Drawable getAppWindowBg(Context context) {
        Drawable drawable = null;
        int theme = SettingThemeActivity.getAppThemeConfig(context);
        
        switch (theme) {
        case 1:
            // decodeResource turns jean_bg into a new Bitmap on each call. Nothing in this class
            // keeps or reuses that bitmap between calls.
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.jean_bg);
            drawable = new BitmapDrawable(bm);
            ((BitmapDrawable)drawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // Dithering is requested on the tiled drawable. It affects how colours are rendered
            // when the target has fewer colour bits than the bitmap.
            drawable.setDither(true);
            break;
        case 2:
            // Themes 2 and 0 load the same list_item_bg_normal resource. Only theme 1 gets a tiled
            // bitmap window background.
            drawable = context.getResources().getDrawable(R.drawable.list_item_bg_normal);
            break;
        case 0:
            drawable = context.getResources().getDrawable(R.drawable.list_item_bg_normal);
            break;
        default:
            break;
        }
        return drawable;
    }

    /**
     * Touch highlight colour, given as ARGB.
     */
    public static Drawable getTouchFocusBg(Context context) {
        // No branch here loads a resource. Each known theme gets a new ColorDrawable built from an
        // ARGB literal on every call.
        Drawable drawable = null;
        int theme = SettingThemeActivity.getAppThemeConfig(context);
        switch (theme) {
        case 1:
            // Themes 1 and 0 pass the same value as two separate literals. To keep them alike,
            // edit both, because changing one does not change the other.
            drawable = new ColorDrawable(0xff55a0d2);
            break;
        case 2:
            // This literal carries an 0xff alpha byte, like themes 1 and 0, so the colour is
            // opaque.
            drawable = new ColorDrawable(0xffe6f1c3);
            break;
        case 0:
            drawable = new ColorDrawable(0xff55a0d2);
            break;
        default:
            break;
        }
        return drawable;
    }
    
    /**
     * List item background. For theme 1 the tiled bitmap becomes the first state of a selector,
     * and the other three states use list_item_bg_select.
     */
    public static Drawable getAppListViewItemBg(Context context) {
        Drawable drawable = null;
        int theme = SettingThemeActivity.getAppThemeConfig(context);
        
        switch (theme) {
        case 1:

            // This decodes jean_bg on its own, apart from getAppWindowBg. A screen that uses both
            // methods holds two separate bitmaps of the same image.
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.jean_bg);
            drawable = new BitmapDrawable(bm);
            ((BitmapDrawable)drawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // The tiling and dither steps repeat getAppWindowBg's setup line for line. The
            // resulting drawable is the exact object passed into the selector's first slot.
            drawable.setDither(true);
            
            // This reassigns drawable and wraps the tiled bitmap, so the tile setup above must
            // happen before this step.
            drawable = ApplicationUtils
            .newDrawableSelector(
                    context,
                    drawable,
                    context.getResources().getDrawable(R.drawable.list_item_bg_select),
                    context.getResources().getDrawable(R.drawable.list_item_bg_select),
                    context.getResources().getDrawable(R.drawable.list_item_bg_select));
            
            // By this point drawable holds the selector, not the tiled bitmap. The three
            // list_item_bg_select slots each come from their own getDrawable call.
            break;
        case 2:
            // Themes 2 and 0 both load recent_call_item_bg for list rows. Only theme 1 builds a
            // selector around a decoded bitmap.
            drawable = context.getResources().getDrawable(R.drawable.recent_call_item_bg);
            break;
        case 0:
            drawable = context.getResources().getDrawable(R.drawable.recent_call_item_bg);
            break;
        default:
            break;
        }
        return drawable;
    }
    
    /**
     * Settings tab image. Themes 1 and 2 start from a transparent first state, and the other
     * states show the theme's selected image.
     */
    public static Drawable getSettingTabImage(Context context) {
        Drawable drawable = null;
        int theme = SettingThemeActivity.getAppThemeConfig(context);
        switch (theme) {
        case 1:
            // In both themed branches the first slot is the shared transparent_background
            // resource. Only the second to fourth slots carry the theme's selected image.
            drawable = ApplicationUtils
            .newDrawableSelector(
                    context,
                    R.drawable.transparent_background,
                    R.drawable.jean_cmcc_tab_selected,
                    R.drawable.jean_cmcc_tab_selected,
                    R.drawable.jean_cmcc_tab_selected);
            break;
        case 2:
            drawable = ApplicationUtils
            .newDrawableSelector(
                    context,
                    R.drawable.transparent_background,
                    R.drawable.spring_cmcc_tab_selected,
                    R.drawable.spring_cmcc_tab_selected,
                    R.drawable.spring_cmcc_tab_selected);
            break;
        case 0:
            // tab_indicator_cmcc is also the theme-0 result of getTabIndicatorBg.
            drawable = context.getResources().getDrawable(R.drawable.tab_indicator_cmcc);
            break;
        default:
            break;
        }
        return drawable;
    }
    
    /**
     * Settings tab with a notice badge. For themes 1 and 2 the badge is layered over both the
     * selected image and the transparent image, so it shows in every state.
     */
    public static Drawable getSettingTabNotice(Context context) {
        Drawable drawable = null;
        
        int theme = SettingThemeActivity.getAppThemeConfig(context);
        switch (theme) {
        case 1:
            // Both source images are decoded into new bitmaps on every call, so theme 1 costs two
            // decodes each time this method runs.
            Bitmap bm1 = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.jean_cmcc_tab_selected);
            Bitmap bm2 = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.jean_notice);
            // This single badge drawable is shared by both LayerDrawables, so a change to its
            // bounds or alpha affects both layers.
            Drawable d2 = new BitmapDrawable(bm2);
            
            Drawable[] ds = new Drawable[2];
            // The selected-tab bitmap becomes the lower layer. d11 therefore shows
            // jean_cmcc_tab_selected with jean_notice painted on top.
            ds[0] = new BitmapDrawable(bm1);
            ds[1] = d2;
            
            // A LayerDrawable draws in array order, so index 1 (the badge) paints over index 0.
            Drawable d11 = new LayerDrawable(ds);
            // A fresh array is used for the second layer set, so the first LayerDrawable keeps its
            // own layers.
            ds = new Drawable[2];
            // The second stack puts transparent_background under the same badge drawable. d1
            // therefore shows jean_notice over that resource alone.
            ds[0] = context.getResources().getDrawable(
                    R.drawable.transparent_background);
            ds[1] = d2;
            
            Drawable d1 = new LayerDrawable(ds);
            // d1 goes in the first slot and d11 fills the other three, so one LayerDrawable
            // instance serves three selector slots. Editing d11 after this point would affect all
            // three.
            drawable = ApplicationUtils.newDrawableSelector(context,
                    d1, d11, d11, d11);
            
            break;
        case 2:
            // These steps mirror theme 1 with the spring images.
            Bitmap bm11 = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.spring_cmcc_tab_selected);
            // New local names are needed because all cases of a switch share one block scope.
            // Declaring bm1 or ds again here would fail to compile as a duplicate declaration.
            Bitmap bm21 = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.spring_notice);
            Drawable d21 = new BitmapDrawable(bm21);
            
            Drawable[] ds1 = new Drawable[2];
            ds1[0] = new BitmapDrawable(bm11);
            ds1[1] = d21;
            
            Drawable d111 = new LayerDrawable(ds1);
            ds1 = new Drawable[2];
            ds1[0] = context.getResources().getDrawable(
                    R.drawable.transparent_background);
            ds1[1] = d21;
            
            Drawable d12 = new LayerDrawable(ds1);
            // d12 goes first and d111 fills the other three slots, the same order as theme 1 uses
            // with d1 and d11.
            drawable = ApplicationUtils.newDrawableSelector(context,
                    d12, d111, d111, d111);
            
            break;
        case 0:
            // Theme 0 loads the prebuilt tab_indicator_cmcc_notice resource, so no bitmap is
            // decoded and no layers are built for that theme.
            drawable = context.getResources().getDrawable(R.drawable.tab_indicator_cmcc_notice);
            break;
        default:
            break;
        }
        return drawable;
    }
    
    /**
     * Rule line colour. Themes 2 and 0 share the same opaque grey.
     */
    public static Drawable getTouchLayoutRuleLine(Context context) {
        Drawable drawable = null;
        int theme = SettingThemeActivity.getAppThemeConfig(context);
        switch (theme) {
        case 1:
            // Theme 1 alone uses a different literal here. Each value in this method carries a
            // 0xff alpha byte, so every known theme gets an opaque line.
            drawable = new ColorDrawable(0xffe2e2e2);
            break;
        case 2:
            drawable = new ColorDrawable(0xffecebeb);
            break;
        case 0:
            drawable = new ColorDrawable(0xffecebeb);
            break;
        default:
            break;
        }
        return drawable;
    }
    
    /**
     * Same selectors as getSettingTabImage for every theme, so keep the two in step.
     */
    public static Drawable getTabIndicatorBg(Context context) {
        Drawable drawable = null;
        
        // This method reads the theme itself instead of calling getSettingTabImage. The two
        // methods can drift apart if only one is edited.
        int theme = SettingThemeActivity.getAppThemeConfig(context);
        switch (theme) {
        case 1:
            drawable = ApplicationUtils
            .newDrawableSelector(
                    context,
                    R.drawable.transparent_background,
                    R.drawable.jean_cmcc_tab_selected,
                    R.drawable.jean_cmcc_tab_selected,
                    R.drawable.jean_cmcc_tab_selected);
            break;
        case 2:
            drawable = ApplicationUtils
            .newDrawableSelector(
                    context,
                    R.drawable.transparent_background,
                    R.drawable.spring_cmcc_tab_selected,
                    R.drawable.spring_cmcc_tab_selected,
                    R.drawable.spring_cmcc_tab_selected);
            break;
        case 0:
            drawable = context.getResources().getDrawable(R.drawable.tab_indicator_cmcc);
            break;
        default:
            break;
        }
        return drawable;
    }
    
    /**
     * Same resources as getTabBg for every theme.
     */
    public static Drawable getTopBarBg(Context context) {
        Drawable drawable = null;
        // Each branch here duplicates the corresponding load in getTabBg rather than delegating to
        // it. A resource change made in one method does not reach the other.
        int theme = SettingThemeActivity.getAppThemeConfig(context);
        switch (theme) {
        case 1:
            drawable = context.getResources().getDrawable(R.drawable.jean_top_bar_bg);
            break;
        case 2:
            drawable = context.getResources().getDrawable(R.drawable.spring_top_bar_bg);
            break;
        case 0:
            drawable = context.getResources().getDrawable(R.drawable.top_bar_bg);
            break;
        default:
            break;
        }
        return drawable;
    }
    
    /**
     * Left top button. Theme 1 shares its images with getTopBarRightBtnBg.
     */
    public static Drawable getTopBarLeftBtnBg(Context context) {
        Drawable drawable = null;
        int theme = SettingThemeActivity.getAppThemeConfig(context);
        switch (theme) {
        case 1:
            drawable = ApplicationUtils.newDrawableSelector(context,
                    R.drawable.jean_top_btn_normal,
                    R.drawable.jean_top_btn_selected,
                    R.drawable.jean_top_btn_selected,
                    R.drawable.jean_top_btn_selected);
            break;
        case 2:
            // Themes 2 and 0 use _left ids, with the normal id first and the selected id in the
            // three remaining slots.
            drawable = ApplicationUtils.newDrawableSelector(context,
                    R.drawable.spring_top_btn_normal_left,
                    R.drawable.spring_top_btn_selected_left,
                    R.drawable.spring_top_btn_selected_left,
                    R.drawable.spring_top_btn_selected_left);
            break;
        case 0:
            // Theme 0 builds a selector at runtime here rather than loading a prebuilt resource as
            // the tab getters do.
            drawable = ApplicationUtils.newDrawableSelector(context,
                    R.drawable.top_btn_normal_left,
                    R.drawable.top_btn_selected_left,
                    R.drawable.top_btn_selected_left,
                    R.drawable.top_btn_selected_left);
            break;
        default:
            break;
        }
        return drawable;
    }
    
    /**
     * Only theme 1 has its own line, and themes 2 and 0 use top_bar_line.
     */
    public static Drawable getTopBarLineDrawable(Context context) {
        Drawable drawable = null;
        int theme = SettingThemeActivity.getAppThemeConfig(context);
        switch (theme) {
        case 1:
            drawable = context.getResources().getDrawable(R.drawable.jean_top_line);
            break;
        case 2:
            // Themes 2 and 0 both load top_bar_line. The spring theme has no separate line
            // resource in this method.
            drawable = context.getResources().getDrawable(R.drawable.top_bar_line);
            break;
        case 0:
            drawable = context.getResources().getDrawable(R.drawable.top_bar_line);
            break;
        default:
            break;
        }
        return drawable;
    }
    
    /**
     * Right top button, the counterpart of getTopBarLeftBtnBg. Theme 1 passes the suffix-free
     * jean_top_btn ids, themes 2 and 0 pass _right ids, and an unknown theme value returns null
     * like every other getter.
     */
    public static Drawable getTopBarRightBtnBg(Context context) {
        Drawable drawable = null;
        int theme = SettingThemeActivity.getAppThemeConfig(context);
        switch (theme) {
        case 1:
            // These are the same four ids as case 1 of getTopBarLeftBtnBg. Replacing
            // jean_top_btn_normal or jean_top_btn_selected restyles both top buttons for theme 1.
            drawable = ApplicationUtils.newDrawableSelector(context,
                    R.drawable.jean_top_btn_normal,
                    R.drawable.jean_top_btn_selected,
                    R.drawable.jean_top_btn_selected,
                    R.drawable.jean_top_btn_selected);
            break;
        case 2:
            drawable = ApplicationUtils.newDrawableSelector(context,
                    R.drawable.spring_top_btn_normal_right,
                    R.drawable.spring_top_btn_selected_right,
                    R.drawable.spring_top_btn_selected_right,
                    R.drawable.spring_top_btn_selected_right);
            break;
        case 0:
            drawable = ApplicationUtils.newDrawableSelector(context,
                    R.drawable.top_btn_normal_right,
                    R.drawable.top_btn_selected_right,
                    R.drawable.top_btn_selected_right,
                    R.drawable.top_btn_selected_right);
            break;
        default:
            break;
        }
        return drawable;
    }
    
    /**
     * Input bar divider. Theme 0 uses the mms_buttom resource, and the other themes use their own
     * input line.
     */
    public static Drawable getInputBarLine(Context context) {
        Drawable drawable = null;
        int theme = SettingThemeActivity.getAppThemeConfig(context);
        switch (theme) {
        case 1:
            // Each known theme gets a plain resource load here, with no selector or layering.
            drawable = context.getResources().getDrawable(R.drawable.jean_input_bg_line);
            break;
        case 2:
            drawable = context.getResources().getDrawable(R.drawable.spring_input_bg_line);
            break;
        case 0:
            // mms_buttom is loaded only here in this class. No other getter returns it for any
            // theme.
            drawable = context.getResources().getDrawable(R.drawable.mms_buttom);
            break;
        default:
            break;
        }
        return drawable;
    }
    
    /**
     * All three themes return the same resource, and only an unknown theme value returns null.
     */
    public static Drawable getInputBarBg(Context context) {
        Drawable drawable = null;
        int theme = SettingThemeActivity.getAppThemeConfig(context);
        switch (theme) {
        case 1:
            // The three known themes load the same resource, so the switch only decides between
            // that resource and null. Folding it into one unconditional load would change the
            // result for an unknown value such as a stored 5.
            drawable = context.getResources().getDrawable(R.drawable.group_new_bg_normal);
            break;
        case 2:
            drawable = context.getResources().getDrawable(R.drawable.group_new_bg_normal);
            break;
        case 0:
            drawable = context.getResources().getDrawable(R.drawable.group_new_bg_normal);
            break;
        default:
            break;
        }
        return drawable;
    }
}
