package com.chinamobile.contacts.im.cloudserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.login.SignInSteps;
import com.chinamobile.contacts.im.prefs.LoginPrefs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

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

/** Own cloud card (issues 33, 31): signed in, the cloud tab's create opens the card editor, whose card the tab then shows; tapping it edits it. */
@RunWith(RobolectricTestRunner.class)
public class EditCloudContactActivityTest {

    private static StandIns standIns;

    @BeforeClass
    public static void standIns() {
        standIns = StandIns.forTests();
    }

    @Test
    public void theOwnCardIsCreatedAndEditedFromTheCloudTab() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        LoginPrefs.setLoggedIn(ctx, true);
        LoginPrefs.setUsername(ctx, "13812345678");
        LoginPrefs.setMobile(ctx, "13812345678");
        String session = standIns.accounts.open("13812345678");
        LoginPrefs.setSession(ctx, session);

        Main main = SignInSteps.cloudTab(ctx);
        final View create = main.getCurrentFragment().getView().findViewById(R.id.btn_create);
        SignInSteps.waitFor(create::isShown);
        create.performClick();
        EditCloudContactActivity edit = Robolectric.buildActivity(EditCloudContactActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.edit_contact_name)).setText("张三");
        edit.findViewById(R.id.iab_tv_finish).performClick();
        SignInSteps.waitFor(edit::isFinishing);

        main = SignInSteps.cloudTab(ctx);
        final TextView name = main.getCurrentFragment().getView().findViewById(R.id.name);
        SignInSteps.waitFor(() -> "张三".equals(name.getText().toString()));
        assertEquals("13812345678", ((TextView) main.getCurrentFragment().getView().findViewById(R.id.info1)).getText().toString());
        assertTrue(standIns.alumni.methods().contains("alumni/card/create"));

        // tapping the card opens it for editing; the changed name reaches the stand-in and the tab
        main.getCurrentFragment().getView().findViewById(R.id.login).performClick();
        edit = Robolectric.buildActivity(EditCloudContactActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final LinearLayout form = edit.findViewById(R.id.list);
        final View shown = form.getChildAt(0);
        SignInSteps.waitFor(() -> form.getChildAt(0) != shown); // the form is built again from the card loaded from the stand-in
        EditText nameEdit = edit.findViewById(R.id.edit_contact_name);
        assertEquals("张三", nameEdit.getText().toString());
        nameEdit.setText("李四");
        edit.findViewById(R.id.iab_tv_finish).performClick();
        SignInSteps.waitFor(edit::isFinishing);
        assertEquals("李四", standIns.alumni.ownCardName(session));
        final TextView renamed = SignInSteps.cloudTab(ctx).getCurrentFragment().getView().findViewById(R.id.name);
        SignInSteps.waitFor(() -> "李四".equals(renamed.getText().toString()));
    }

    /** Issue 28: 更换头像 in the card editor, a picture from the gallery, cut by the cropper: saving uploads it as the card's avatar. */
    @Test
    public void theAvatarPickedInTheEditorBecomesTheCardsAvatar() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String session = SignInSteps.signedIn(ctx, "13812340000");
        standIns.alumni.addOwnCard(session, "王芳", "13812340000");

        Main main = SignInSteps.cloudTab(ctx);
        final TextView name = main.getCurrentFragment().getView().findViewById(R.id.name);
        SignInSteps.waitFor(() -> "王芳".equals(name.getText().toString()));
        main.getCurrentFragment().getView().findViewById(R.id.login).performClick();
        EditCloudContactActivity edit = Robolectric.buildActivity(EditCloudContactActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final LinearLayout form = edit.findViewById(R.id.list);
        final View shown = form.getChildAt(0);
        SignInSteps.waitFor(() -> form.getChildAt(0) != shown);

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
        String avatar = standIns.alumni.ownCardAvatarId(session);
        assertEquals(standIns.accounts.userId(session), standIns.avatars.owner(avatar));
        assertEquals(144, ImageIO.read(new ByteArrayInputStream(standIns.avatars.picture(avatar))).getWidth());
    }
}
