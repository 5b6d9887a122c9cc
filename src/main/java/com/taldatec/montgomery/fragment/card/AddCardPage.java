/*
 * Form for adding a membership card, with two photo slots (front and back), a merchant name and a
 * card number. Each slot fills itself with a CardImage sized to card proportions once its width is
 * known. Tapping a slot opens the camera activity with that side's request code. The result
 * handler saves the returned photo path in the slot's tag and shows a preview. Submit requires
 * both tags and both text fields before calling RPC.addCard; on success it posts CARDS_CHANGED and
 * goes back. The tags are the only record of which photos have been taken.
 */
package com.taldatec.montgomery.fragment.card;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinelix.relativity.app.Page;
import com.prinelix.relativity.app.PageSwitcher;
import com.prinelix.relativity.app.RFragmentActivity;
import com.prinelix.relativity.message.RReceivers;
import com.prinelix.relativity.message.receiver.toast.ToastShowMessage;
import com.prinelix.relativity.storage.Mirrors;
import com.taldatec.montgomery.R;
import com.taldatec.montgomery.effective.Bling;
import com.taldatec.montgomery.fragment.MWithHeaderPage;
import com.taldatec.montgomery.message.MessageType;
import com.taldatec.montgomery.plugins.camera.CameraActivity;
import com.taldatec.montgomery.provider.network.whp.CardServiceTasks;
import com.taldatec.montgomery.provider.network.whp.RPC;
import com.taldatec.montgomery.widget.CardImage;

public class AddCardPage extends MWithHeaderPage {
	
	private ViewGroup cardPhotoFront;
	private ViewGroup cardPhotoBack;
	private EditText agentNameText;
	private EditText cardNoText;
	private View addCardBtn;

	public AddCardPage(RFragmentActivity fragmentActivity) {
		this(fragmentActivity, null);
	}
	
	public AddCardPage(RFragmentActivity fragmentActivity, Page fromPage) {
		super(fragmentActivity, fromPage);
	}

	@Override
	public int getResource() {
		return R.layout.add_card;
	}

	@Override
	public String getTitle() {
		return "添加会员卡";
	}
	
	/**
	 * Two separate request codes taken from the page at construction, so doActivityResult can tell
	 * the front photo from the back.
	 */
	private final int CAMERA_WITH_DATA_FRONT = assignRequestCode();
	private final int CAMERA_WITH_DATA_BACK = assignRequestCode();

	@Override
	protected void doPageCreateView() {
		// Resize mode lets the window shrink when the keyboard opens, so the lower fields stay
		// reachable.
		getActivity().getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		cardPhotoFront = (ViewGroup) findViewById(R.id.cardPhotoFront);
		cardPhotoBack = (ViewGroup) findViewById(R.id.cardPhotoBack);
		
		agentNameText = (EditText) findViewById(R.id.agentNameText);
		cardNoText = (EditText) findViewById(R.id.cardNoText);
		
		addCardBtn = findViewById(R.id.addCardBtn);
	}

	@Override
	protected void doPageActivityCreated() {
		// Clears any view left in the front slot before the new CardImage is added.
		cardPhotoFront.removeAllViews();
		// The slot's width is zero until layout, so the child is built in the first global layout
		// callback.
		cardPhotoFront.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The listener is removed at once, so the slot is filled on the first layout pass
				// only and not on every later one.
				cardPhotoFront.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// The height keeps a 251:153 width-to-height ratio; for example, a 502 px wide
				// slot gets a 306 px tall image.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, cardPhotoFront.getWidth() * 153 / 251);
				CardImage frontImage = new CardImage(getActivity());
				frontImage.setScaleType(ImageView.ScaleType.FIT_XY);
				frontImage.setTip("正面");
				frontImage.setAction("Take Photo");
				cardPhotoFront.addView(frontImage, param);
				cardPhotoFront.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), CameraActivity.class); 
						// The camera result comes back to doActivityResult with this code.
						startActivityFromFragment(intent, CAMERA_WITH_DATA_FRONT);
					}
				});
			}
		});
		
		// Same sizing and camera wiring as the front slot, but with the back request code.
		cardPhotoBack.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				cardPhotoBack.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, cardPhotoBack.getWidth() * 153 / 251);
				CardImage backImage = new CardImage(getActivity());
				backImage.setScaleType(ImageView.ScaleType.FIT_XY);
				backImage.setTip("背面");
				backImage.setAction("Take Photo");
				cardPhotoBack.addView(backImage, param);
				cardPhotoBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), CameraActivity.class); 
						startActivityFromFragment(intent, CAMERA_WITH_DATA_BACK);
					}
				});
			}
		});
		
		addCardBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in this order and stop at the first missing item, so only one
				// field flashes per tap.
				if (cardPhotoFront.getTag() == null) {
					new Bling(cardPhotoFront).bling();
					RReceivers.sendMessage(new ToastShowMessage("请拍摄会员卡正面照片"));
				} else if (cardPhotoBack.getTag() == null) {
					new Bling(cardPhotoBack).bling();
					RReceivers.sendMessage(new ToastShowMessage("请拍摄会员卡背面照片"));
				} else if (agentNameText.getText().toString().equals("")) {
					new Bling(agentNameText).bling();
					RReceivers.sendMessage(new ToastShowMessage("请输入商家名称"));
				} else if (cardNoText.getText().toString().equals("")) {
					new Bling(cardNoText).bling();
					RReceivers.sendMessage(new ToastShowMessage("请输入会员卡号"));
				} else {
					// The tags hold the local file paths saved by doActivityResult.
					RPC.addCard(agentNameText.getText().toString(), cardNoText.getText().toString(),
							(String)cardPhotoFront.getTag(), (String)cardPhotoBack.getTag(),
							new CardServiceTasks.AddCardTask.AddCardCallback() {
						@Override
						public void doSuccess(Void result) {
							// Posts CARDS_CHANGED with no delay, then returns to the previous
							// page.
							RReceivers.sendEmptyMessageDelayed(MessageType.CARDS_CHANGED, 0);
							PageSwitcher.back();
						}
					});
				}
			}
		});
	}

	@Override
	public void doActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or empty camera result leaves the tag and the preview unchanged.
		if(data != null && data.getData() != null && resultCode != Activity.RESULT_CANCELED) {
			// These are two separate ifs, but the request codes differ, so at most one branch
			// runs.
			if(requestCode == CAMERA_WITH_DATA_FRONT) {
				// The tag holds the path used when submitting. Child 0 is the CardImage added in
				// the layout callback, and its bitmap is fetched from Mirrors by the same path.
				cardPhotoFront.setTag(data.getData().getPath());
				((ImageView)cardPhotoFront.getChildAt(0)).setImageDrawable(new BitmapDrawable(Mirrors.get(data.getData().getPath())));
			}
			if(requestCode == CAMERA_WITH_DATA_BACK) {
				cardPhotoBack.setTag(data.getData().getPath());
				((ImageView)cardPhotoBack.getChildAt(0)).setImageDrawable(new BitmapDrawable(Mirrors.get(data.getData().getPath())));
			}
		}
	}

}
