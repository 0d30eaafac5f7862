/*
 * Drives the work page, ProductionShowActivity, and the screens it opens: option grids and
 * pictures, like and collect, comment paging, replies, deleting and posting comments, and the
 * picture turn screen. It also checks that an upload answered with an HTML page counts as failed.
 * open() replaces mActivity and mComments, which every helper reads, so a test reopens the page
 * after logging in to make it reload for that account. Results are checked both in the views and
 * by reading the server's comment list through posted().
 */
package com.evnovio.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovio.beauty.comm.ImageApi;
import com.evnovio.beauty.comm.respentity.CommentModel;
import com.evnovio.beauty.comm.respentity.ImageModel;
import com.evnovio.beauty.custom.AddPicView;
import com.evnovio.beauty.custom.AutoSizeGridView;
import com.evnovio.beauty.ui.BrowsePic;
import com.evnovio.beauty.ui.LoginActivity;
import com.evnovio.beauty.ui.ProductionShowActivity;
import com.evnovio.beauty.ui.RotateImageActivity;
import com.polites.android.GestureImageView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The work page: details, like, collect, comments with replies and pictures, deleting and posting
 * comments, with the server stand-in answering.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkTest extends AppTest {

	/**
	 * Set by open() and replaced on every call; the helpers below always read the latest page.
	 */
	private ProductionShowActivity mActivity;
	private ListView mComments;

	private void open(int productId) {
		mActivity = start(ProductionShowActivity.class, new Intent().putExtra("productId", productId));
		mComments = mActivity.findViewById(R.id.list_production_comment);
		// A non-empty work name marks the details as loaded.
		waitFor(() -> text(R.id.txt_production_name).length() > 0);
	}

	private String text(int id) {
		return ((TextView) mActivity.findViewById(id)).getText().toString();
	}

	/**
	 * Keeps only CommentModel items, so the paging footer, which is not one, is left out.
	 */
	private List<CommentModel> comments() {
		List<CommentModel> comments = new ArrayList<CommentModel>();
		ListAdapter adapter = mComments.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof CommentModel) {
				comments.add((CommentModel) adapter.getItem(i));
			}
		}
		return comments;
	}

	private View commentRow(int position) {
		// A null convertView builds a fresh row, not the list's recycled one.
		return mComments.getAdapter().getView(position, null, mComments);
	}

	/**
	 * Reads the server's first comment page for product 1 and finds the comment with exactly this
	 * content. It returns the text from the last {"id" before that match up to and including the
	 * first ] after it, or null if the comment is absent.
	 */
	private String posted(String content) throws Exception {
		String list = post("/production/mobile/listComment/json", "productId=1&index=1");
		int at = list.indexOf("\"content\":\"" + content + "\"");
		return at < 0 ? null : list.substring(list.lastIndexOf("{\"id\"", at), list.indexOf("]", at) + 1);
	}

	@Test
	public void showsNameOptionsAndPictures() {
		open(1);
		assertEquals("清爽短发", text(R.id.txt_production_name));
		// Each row holds a grid id followed by the child positions expected to be activated; for
		// example, grid_feature_style expects 0 and 2.
		int[][] expected = { { R.id.grid_feature_style, 0, 2 }, { R.id.grid_suit_face, 1 },
				{ R.id.grid_hair_quality, 0 }, { R.id.grid_hair_quantity, 1 }, { R.id.grid_buy_herve_leger, 0 } };
		for (int[] grid : expected) {
			AutoSizeGridView view = mActivity.findViewById(grid[0]);
			List<Integer> checked = new ArrayList<Integer>();
			for (int i = 0; i < view.getChildCount(); i++) {
				if (view.getChildAt(i).isActivated()) {
					checked.add(i);
				}
			}
			List<Integer> wanted = new ArrayList<Integer>();
			// The loop starts at 1 to skip the grid id.
			for (int i = 1; i < grid.length; i++) {
				wanted.add(grid[i]);
			}
			assertEquals(wanted, checked);
		}
		// The pager and the thumbnail grid both show the work's two pictures.
		assertEquals(2, ((ViewPager) mActivity.findViewById(R.id.page_big_pic)).getAdapter().getCount());
		assertEquals(2, ((GridView) mActivity.findViewById(R.id.grid_small_pic)).getAdapter().getCount());
	}

	@Test
	public void likeNeedsLoginAndCountsOnce() throws Exception {
		open(1);
		click(mActivity, R.id.txt_agree);
		// Liking without a login opens the login screen.
		next(mActivity, LoginActivity.class);

		login("13800000003", "123456");
		// The page is reopened after login, because the page opened earlier loaded while logged
		// out.
		open(3);
		assertEquals("赞", text(R.id.txt_agree));
		click(mActivity, R.id.txt_agree);
		waitFor(() -> text(R.id.txt_agree).equals("已赞"));
		// A second like through the image is ignored and shows no toast.
		click(mActivity, R.id.img_agree);
		settle();
		assertEquals(0, ShadowToast.shownToastCount());
		// A fresh page still shows the like, so it was stored on the server.
		open(3);
		assertEquals("已赞", text(R.id.txt_agree));
	}

	@Test
	public void collectNeedsLoginAndToggles() throws Exception {
		open(1);
		click(mActivity, R.id.txt_collect);
		next(mActivity, LoginActivity.class);

		login("13800000002", "123456");
		open(1);
		// Account 2 has already collected work 1, so the label loads in its collected state.
		waitFor(() -> text(R.id.txt_collect).equals("取消收藏"));
		open(3);
		settle();
		assertEquals("收藏", text(R.id.txt_collect));
		click(mActivity, R.id.linear_collect);
		// The label flips at once; waitForServer then polls the server until the stored status
		// matches.
		assertEquals("取消收藏", text(R.id.txt_collect));
		waitForServer("/collect/collectStatus", "userId=2&productId=3", "true");
		click(mActivity, R.id.img_collect);
		assertEquals("收藏", text(R.id.txt_collect));
		waitForServer("/collect/collectStatus", "userId=2&productId=3", "false");
	}

	@Test
	public void commentsPageShowRepliesAndOpenPictures() throws Exception {
		open(2);
		// Work 2 has no comments, so the empty view shows.
		waitFor(() -> mActivity.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);

		// Eleven new comments plus the one already there make 12, which the page shows as 10 and
		// then 2 more.
		for (int i = 0; i < 11; i++) {
			post("/production/mobile/addComment", "productId=1&parentId=0&userId=3&content=第" + i + "条");
		}
		open(1);
		waitFor(() -> comments().size() == 10);
		// Position 10 comes after the first ten comments, where the footer sits; clicking it loads
		// the second page.
		TextView footer = (TextView) mComments.getAdapter().getView(10, null, mComments);
		footer.performClick();
		waitFor(() -> comments().size() == 12);
		assertEquals("没有更多数据了", footer.getText().toString());

		// Position 11 is the oldest comment, the one that existed before the eleven were added.
		View first = commentRow(11);
		assertEquals("剪得真好看！", ((TextView) first.findViewById(R.id.txt_comment_content)).getText().toString());
		ListView replies = first.findViewById(R.id.list_sub_comment);
		assertEquals(1, replies.getAdapter().getCount());
		View reply = replies.getAdapter().getView(0, null, replies);
		// A reply row reads as replier, reply marker, the person replied to, a colon, then the
		// text.
		assertEquals("李发艺回复王美美：谢谢夸奖",
				((TextView) reply.findViewById(R.id.txt_comment_content)).getText().toString());

		GridView pictures = first.findViewById(R.id.grid_comment_images);
		pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
		// The intent is kept before next() consumes it, so the viewer can be rebuilt from it
		// below.
		Intent browseIntent = shadowOf(mActivity).peekNextStartedActivity();
		BrowsePic browse = next(mActivity, BrowsePic.class);
		ViewPager pager = browse.findViewById(R.id.pager);
		assertEquals(1, pager.getAdapter().getCount());
		waitFor(() -> browse.findViewById(R.id.mbigimg) != null);
		((GestureImageView) browse.findViewById(R.id.mbigimg)).performClick();
		// Tapping the big picture closes the viewer.
		assertTrue(browse.isFinishing());

		// The viewer comes back in a new process, its page restored from the saved state.
		Bundle saved = new Bundle();
		Robolectric.buildActivity(BrowsePic.class, browseIntent).setup().saveInstanceState(saved);
		// The loader is a static field; setting it to null stands for a fresh process, so the
		// restored viewer must load its picture without it.
		Field loader = BrowsePic.ArrayListFragment.class.getDeclaredField("imgFetcher");
		loader.setAccessible(true);
		loader.set(null, null);
		// Building with the saved Bundle takes the restore path instead of a fresh start.
		BrowsePic restored = Robolectric.buildActivity(BrowsePic.class, browseIntent).setup(saved).get();
		waitFor(() -> ((GestureImageView) restored.findViewById(R.id.mbigimg)).getDrawable() != null);
	}

	@Test
	public void replyNeedsLoginAndAimsAtTheTopLevelComment() throws Exception {
		open(1);
		waitFor(() -> comments().size() == 1);
		// Replying to a top-level comment without a login opens the login screen.
		commentRow(0).findViewById(R.id.img_publish_comment).performClick();
		next(mActivity, LoginActivity.class);

		login("13800000003", "123456");
		open(1);
		waitFor(() -> comments().size() == 1);
		ListView replies = commentRow(0).findViewById(R.id.list_sub_comment);
		// Replies to the nested reply, not to the top-level comment.
		View reply = replies.getAdapter().getView(0, null, replies).findViewById(R.id.img_publish_comment);
		reply.performClick();
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.linear_comment_base_view).getVisibility());
		type(mActivity, R.id.edit_comment_content, "同意");
		// A reply the server never got keeps its text for another try.
		setOnline(false);
		click(mActivity, R.id.img_push_comment);
		waitForToast("发布失败");
		assertEquals("同意", text(R.id.edit_comment_content));
		setOnline(true);
		// The reply is aimed again before the second try.
		reply.performClick();
		click(mActivity, R.id.img_push_comment);
		waitForToast("发布成功");
		assertEquals(View.GONE, mActivity.findViewById(R.id.linear_comment_base_view).getVisibility());
		String posted = posted("同意");
		// parentId 1 shows that a reply to a nested reply hangs under the top-level comment, and
		// replyUserName names the nested reply's author.
		assertTrue(posted, posted.contains("\"parentId\":1,") && posted.contains("\"replyUserName\":\"李发艺\""));
	}

	@Test
	public void ownCommentsAreDeleted() throws Exception {
		login("13800000002", "123456");
		open(1);
		waitFor(() -> comments().size() == 1);
		// This button is taken while logged in as the comment's author, account 2.
		View mine = commentRow(0).findViewById(R.id.img_delete_comment);
		assertEquals(View.VISIBLE, mine.getVisibility());
		login("13800000001", "123456");
		// A row built after switching to account 1 hides the delete button; the button taken
		// earlier is still used below.
		assertEquals(View.GONE, commentRow(0).findViewById(R.id.img_delete_comment).getVisibility());

		mine.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> comments().isEmpty());
		waitForToast("评论删除成功");
		// posted() returns null once the server's list no longer holds the comment.
		assertEquals(null, posted("剪得真好看！"));
	}

	@Test
	public void postsACommentWithATurnedPicture() throws Exception {
		login("13800000003", "123456");
		open(1);
		waitFor(() -> comments().size() == 1);
		click(mActivity, R.id.txt_push_comment);
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.linear_comment_base_view).getVisibility());
		click(mActivity, R.id.img_push_comment);
		// Posting with no text and no picture is refused with a toast.
		assertEquals("没有编写评论", ShadowToast.getTextOfLatestToast());

		AddPicView pictures = mActivity.findViewById(R.id.view_add_pic);
		// With no pictures, child 0 is the add tile.
		pictures.getChildAt(0).performClick();
		answerPicker(mActivity, Uri.parse(picture("work2a") + "?cloud"));
		// A pick with no file path opens no turn screen and adds no picture.
		assertNull(shadowOf(mActivity).peekNextStartedActivity());
		pictures.getChildAt(0).performClick();
		answerPicker(mActivity, picture("work2a"));
		// The request is kept so the turn screen's result can be delivered back to the page below.
		Intent rotateRequest = shadowOf(mActivity).peekNextStartedActivity();
		RotateImageActivity rotate = next(mActivity, RotateImageActivity.class);
		click(rotate, R.id.btn_rotate_imge);
		click(rotate, R.id.btn_affirm);
		// receiveResult passes the turn screen's result code and intent to the page, as when the
		// turn screen returns.
		shadowOf(mActivity).receiveResult(rotateRequest, shadowOf(rotate).getResultCode(),
				shadowOf(rotate).getResultIntent());
		assertEquals(1, pictures.getImageStatus().size());
		// One press of the rotate button turns the picture 90 degrees.
		assertEquals(90, pictures.getImageStatus().get(0).getRotateAngle());
		// The counter shows pictures chosen out of the limit of 8.
		assertEquals("插入图片1/8", text(R.id.txt_image_count));

		type(mActivity, R.id.edit_comment_content, "好看");
		click(mActivity, R.id.img_push_comment);
		assertEquals(View.GONE, mActivity.findViewById(R.id.linear_comment_base_view).getVisibility());
		waitFor(() -> comments().size() == 2);
		// After a successful post, the pictures and the counter are reset.
		assertTrue(pictures.getImageStatus().isEmpty());
		assertEquals("插入图片0/8", text(R.id.txt_image_count));
		String comment = posted("好看");
		// Takes the first path in the comment's commentImgs array.
		String path = comment.replaceAll(".*\"commentImgs\":\\[\"([^\"]+)\"\\].*", "$1");
		BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(sServer.getUpload(path)));
		// The server's stored copy is decoded to check its size after the turn.
		assertEquals(180, uploaded.getWidth());
		assertEquals(120, uploaded.getHeight());
		assertFalse(comments().get(0).getCommentImgs().isEmpty());
	}

	@Test
	public void turnScreenScalesALargePhotoDown() throws Exception {
		File photo = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 1600 by 1200 JPEG is written to a temporary file for the turn screen to open.
			Bitmap.createBitmap(1600, 1200, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		RotateImageActivity rotate = start(RotateImageActivity.class, new Intent().putExtra("image", photo.getPath()));
		ImageView shown = rotate.findViewById(R.id.img_rotate);
		waitFor(() -> shown.getDrawable() != null);
		// A shown width under 1600 means the photo was scaled down before display.
		assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() < 1600);
	}

	@Test
	public void uploadAnsweredWithAPageFailsThePicture() throws Exception {
		// Port 0 lets the system pick a free port; every request gets an HTML body with status
		// 200.
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page.createContext("/", exchange -> {
			byte[] body = "<html>维护中</html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		page.start();
		// Points the JVM's HTTP proxy port at this server, so upload requests get the HTML page.
		System.setProperty("http.proxyPort", String.valueOf(page.getAddress().getPort()));
		List<String> failed = new ArrayList<String>();
		// A one-element array lets the listener, an anonymous class, set the flag.
		boolean[] finished = { false };
		new ImageApi().uploadFiles(List.of(picture("work2a").getPath()), new ImageApi.UploadListener() {
			public void uploadSuccess(ImageModel imageModel) {
			}

			public void uploadFail(String message, String imagePath) {
				failed.add(imagePath);
			}

			public void uploadFinish() {
				finished[0] = true;
			}
		});
		try {
			waitFor(() -> finished[0]);
		} finally {
			// The server stops even if the wait times out.
			page.stop(0);
		}
		// Although the status is 200, the HTML answer makes the single picture count as failed.
		assertEquals(1, failed.size());
	}
}
