package com.chinamobile.precall.ringbackshow.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.chinamobile.precall.entity.DisplayVo;
import com.chinamobile.precall.ringbackshow.ImageFragment;
import com.chinamobile.precall.ringbackshow.VideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** The ringback library grids: the selected items become the preview pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LibraryAdapterTest {

    @Test
    public void selectedItemsGetAPreviewPageEach() {
        FragmentActivity screen = Robolectric.setupActivity(FragmentActivity.class);
        FPageAdapter pages = new FPageAdapter(screen.getSupportFragmentManager());
        PublicPicLibAdapter library = new PublicPicLibAdapter(screen, new ArrayList<DisplayVo>(), pages);
        DisplayVo picture = new DisplayVo();
        picture.setId("p1");
        picture.setType(1);
        DisplayVo video = new DisplayVo();
        video.setId("v1");
        video.setType(2);
        library.addPreViewFragmentPage(Arrays.asList(picture, video));
        assertEquals(2, pages.getCount());
        assertTrue(pages.getItem(0) instanceof ImageFragment);
        assertTrue(pages.getItem(1) instanceof VideoFragment);
    }
}
