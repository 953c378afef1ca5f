package com.chinamobile.contacts.im.cloudserver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.login.SignInSteps;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.setting.MainSettingActivity;
import com.jeremyfeinstein.slidingmenu.lib.SidebarPluginControllerTest;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import server.StandIns;

/**
 * Own cloud card, signed in through the login screen: the cloud tab's create opens the card
 * editor, whose card the tab then shows, also after signing out and in again; the editor saves the card's changes.
 */
@RunWith(RobolectricTestRunner.class)
public class EditCloudContactActivityTest {

    private static StandIns standIns;

    @BeforeClass
    public static void standIns() {
        standIns = StandIns.forTests();
    }

    @Before
    public void setUp() {
        SignInSteps.forgetTheLastTestsApp(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theOwnCardCreatedIsShownAgainAfterSigningOutAndIn() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SignInSteps.signInFromTheCloudTab(ctx, "13812345678");
        Main main = SignInSteps.cloudTab(ctx);
        final View create = main.getCurrentFragment().getView().findViewById(R.id.btn_create);
        SignInSteps.waitFor(create::isShown);
        create.performClick();
        EditCloudContactActivity edit = Robolectric.buildActivity(EditCloudContactActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.edit_contact_name)).setText("张三");
        edit.findViewById(R.id.iab_tv_finish).performClick();
        SignInSteps.waitFor(edit::isFinishing);
        assertEquals("张三", standIns.alumni.ownCardName(LoginPrefs.getSession(ctx)));

        main = SignInSteps.cloudTab(ctx);
        final TextView name = main.getCurrentFragment().getView().findViewById(R.id.name);
        SignInSteps.waitFor(() -> "张三".equals(name.getText().toString()));
        assertEquals("13812345678", ((TextView) main.getCurrentFragment().getView().findViewById(R.id.info1)).getText().toString());

        // signed out in the settings, and in again through the login screen: the card is still the user's
        main.findViewById(R.id.iab_ib_more).performClick();
        MainSettingActivity settings = Robolectric.buildActivity(MainSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.setting_item_login_logout_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        final TextView account = settings.findViewById(R.id.setting_item_login_text);
        SignInSteps.waitFor(() -> "登录".equals(account.getText().toString()));
        SignInSteps.signInFromTheCloudTab(ctx, "13812345678");
        main = SignInSteps.cloudTab(ctx);
        final TextView again = main.getCurrentFragment().getView().findViewById(R.id.name);
        SignInSteps.waitFor(() -> again.isShown() && "张三".equals(again.getText().toString()));

        // tapping it opens it in the editor
        main.getCurrentFragment().getView().findViewById(R.id.login).performClick();
        edit = Robolectric.buildActivity(EditCloudContactActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final EditText nameEdit = edit.findViewById(R.id.edit_contact_name);
        SignInSteps.waitFor(() -> "张三".equals(nameEdit.getText().toString()));

        // the side menu, opened from the contacts tab, shows it too
        main.findViewById(R.id.tab_contacts_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SidebarPluginControllerTest.openMenu(main);
        final TextView menuName = main.findViewById(R.id.name_tv);
        SignInSteps.waitFor(() -> menuName.getVisibility() == View.VISIBLE && "张三".equals(menuName.getText().toString()));
    }

    /**
     * The card editor, once it shows the card loaded from the stand-in: a new name, and 更换头像 with a picture
     * from the gallery cut by the cropper; saving sends both, the picture uploaded as the card's avatar, and the tab
     * shows the new name.
     */
    @Test
    public void theAvatarPickedInTheEditorBecomesTheCardsAvatar() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SignInSteps.signInFromTheCloudTab(ctx, "13812340000");
        Main main = SignInSteps.cloudTab(ctx);
        final View create = main.getCurrentFragment().getView().findViewById(R.id.btn_create);
        SignInSteps.waitFor(create::isShown);
        // meanwhile she made her card on her other phone: the editor that create opens loads it from the stand-in
        String otherPhone = standIns.accounts.open("13812340000");
        standIns.alumni.addOwnCard(otherPhone, "王芳", "13812340000");
        create.performClick();
        EditCloudContactActivity edit = Robolectric.buildActivity(EditCloudContactActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final EditText name = edit.findViewById(R.id.edit_contact_name);
        SignInSteps.waitFor(() -> "王芳".equals(name.getText().toString()));
        name.setText("王小芳");

        edit.findViewById(R.id.edit_contact_header_icon_layout).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.menulist);
        assertEquals("从图库中选择", menu.getAdapter().getItem(1));
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        // the gallery answers with a picture; the system cropper writes its 144 x 144 cut where asked
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg");
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri cut = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(144, 144, BufferedImage.TYPE_INT_RGB), "jpg", new File(cut.getPath()));
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        edit.findViewById(R.id.iab_tv_finish).performClick();
        SignInSteps.waitFor(edit::isFinishing);
        String avatar = standIns.alumni.ownCardAvatarId(otherPhone);
        assertEquals(standIns.accounts.userId(otherPhone), standIns.avatars.owner(avatar));
        assertEquals(144, ImageIO.read(new ByteArrayInputStream(standIns.avatars.picture(avatar))).getWidth());
        assertEquals("王小芳", standIns.alumni.ownCardName(otherPhone));
        final TextView renamed = SignInSteps.cloudTab(ctx).getCurrentFragment().getView().findViewById(R.id.name);
        SignInSteps.waitFor(() -> "王小芳".equals(renamed.getText().toString()));
    }
}
