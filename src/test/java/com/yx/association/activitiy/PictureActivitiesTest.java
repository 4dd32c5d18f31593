package com.yx.association.activitiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.association.AppTestBase;
import com.yx.association.R;
import com.yx.association.bean.ReleaseImageInfo;
import com.yx.association.bean.UploadImageInfo;
import com.yx.association.observer.ObserverSendPictures;
import com.yx.association.view.MyLoading;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class PictureActivitiesTest extends AppTestBase {

	/** The pager opens on the picture it is given and shows it, loaded from its address. */
	@Test
	public void imagePagerShowsTheGivenPicture() throws Exception {
		ArrayList<ReleaseImageInfo> pictures = new ArrayList<ReleaseImageInfo>();
		for (String name : new String[] { "a1.png", "a3.png" }) {
			ReleaseImageInfo image = new ReleaseImageInfo();
			image.setImgSource("http://files.service.example/files/" + name);
			pictures.add(image);
		}
		Intent intent = new Intent().putParcelableArrayListExtra("image_urls", pictures).putExtra("image_index", 1);
		Activity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		final ViewPager viewPager = (ViewPager) pager.findViewById(R.id.image_pager);
		assertEquals("2/2", ((TextView) pager.findViewById(R.id.image_pager_index)).getText().toString());
		idleUntil(() -> shownPicture(viewPager) != null);
		// a3.png is seeded as a solid #16a085 square
		assertEquals(0xff16a085, shownPicture(viewPager).getBitmap().getPixel(0, 0));
	}

	private static BitmapDrawable shownPicture(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getLeft() == pager.getScrollX())
				return (BitmapDrawable) ((ImageView) page.findViewById(R.id.img_detail)).getDrawable();
		}
		return null;
	}

	/** A picture picked from the gallery is cropped, uploaded, and handed to whoever waits for it. */
	@Test
	public void croppedGalleryPictureIsUploadedAndReturned() throws Exception {
		MyLoading.clearDialog();
		startApp();
		final UploadImageInfo[] returned = new UploadImageInfo[1];
		ObserverSendPictures.addListener((avatar, filePath, uploadImg) -> returned[0] = uploadImg);
		Activity crop = Robolectric.buildActivity(PictureCutLoaclActivity.class,
				new Intent().putExtra("imageType", "102")).setup().get();
		ShadowActivity shadow = shadowOf(crop);
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		File file = File.createTempFile("photo", ".jpg");
		photo.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(file));

		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent cut = shadow.getNextStartedActivity();
		assertEquals(Uri.fromFile(file), cut.getData());
		shadow.receiveResult(cut, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));

		idleUntil(() -> returned[0] != null);
		assertTrue(returned[0].getImg_url().startsWith("http://files.service.example/files/"));
		assertTrue(crop.isFinishing());
	}
}
