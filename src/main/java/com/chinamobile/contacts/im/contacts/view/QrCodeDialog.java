/*
 * Shows a dialog with a contact's name, first number and a QR code holding the contact as vCard
 * 3.0 text, and lets the user share that code as an image. The constructor shows quick data from
 * the passed contact, then LoadDetailTask loads the full record in the background. On completion,
 * buildVCard turns that record into text through the append helpers, each writing one field group.
 * encodeQrCode renders the text as a black-and-white bitmap, and overlayLogo stamps a round
 * picture or a default logo in its middle. The share button asks for storage permission before the
 * layout holding the code is captured and shared.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cloudserver.ICloudContactManager;
import com.chinamobile.contacts.im.contacts.cancel.ContactUtils;
import com.chinamobile.contacts.im.contacts.model.DetailContact;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.multicall.api.MultCallControlUtil;
import com.chinamobile.contacts.im.permission.PermissionCallback;
import com.chinamobile.contacts.im.permission.PermissionRequester;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.icloud.im.sync.model.CompositeSyncItem;
import com.chinamobile.icloud.im.sync.model.DualKeySyncItem;
import com.chinamobile.icloud.im.sync.model.KeyedItem;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;
import com.chinamobile.icloud.im.sync.model.OrganizationInfo;
import com.chinamobile.icloud.im.sync.model.PostalAddress;
import com.chinamobile.icloud.im.sync.model.SimpleSyncItem;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.SingleValue;
import com.chinamobile.icloud.im.sync.model.TaggedSyncItem;
import com.chinamobile.icloud.im.sync.model.VersionedSyncItem;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Hashtable;
import java.util.List;

/**
 * The click handler below brackets its work with enter and exit trace calls from the same
 * instrumentation library.
 */
@NBSInstrumented
public class QrCodeDialog extends BaseDialog implements View.OnClickListener {

	private Context context;
	/**
	 * Last code bitmap made by LoadDetailTask; it is set only when encoding gets that far without
	 * an exception.
	 */
	private Bitmap qrBitmap;
	private ImageView qrImage;
	/**
	 * Picture for the code's middle; when null, encodeQrCode falls back to the bundled logo
	 * resource.
	 */
	private Bitmap logoBitmap;
	/**
	 * Contact passed by the caller, shown at once and used as the fallback when the loaded record
	 * has id 0; it must be non-null, since the constructor reads its phones.
	 */
	private DetailContact contact;
	/**
	 * Full record loaded by LoadDetailTask; null until that task's background step runs, and read
	 * by both the vCard build and shareCard.
	 */
	private DetailContact detailContact;
	private TextView nameView;
	private TextView numberView;
	private View numLine;
	/**
	 * Layout captured as the shared image, so whatever it contains is what gets shared.
	 */
	private LinearLayout moreNumLayout;
	/**
	 * True when the first phone number is a cached cloud account; LoadDetailTask then fills extra
	 * card data into the loaded record.
	 */
	private boolean isCloudContact;
	
	
	

	/**
	 * isCloudContact is set before initViews because initViews starts LoadDetailTask, which reads
	 * it; with no phones the flag stays false.
	 */
	public QrCodeDialog(Context context, DetailContact contact, Bitmap bitmap) {
		super(context);
		this.context = context;
		this.contact = contact;
		this.logoBitmap = bitmap;
		if(contact.getPhones() != null && contact.getPhones().size() > 0){
			// Only the first number is checked against the cached cloud accounts.
			isCloudContact = ICloudContactManager.isCachedAccount(contact.getPhones().get(0).getValue());
		}
		initViews();
	}

	/**
	 * Binds the views, shows the passed contact's name and number, and starts the background load;
	 * call once, after contact is set.
	 */
	private void initViews() {
		setContentView(R.layout.qrcode_dialog);
		moreNumLayout = (LinearLayout) findViewById(R.id.more_num_layout);
		nameView = (TextView) findViewById(R.id.contact_name);
		numberView = (TextView) findViewById(R.id.contact_number);
		numLine = findViewById(R.id.num_Line);
		findViewById(R.id.more_layout).setOnClickListener(this);
		findViewById(R.id.shareBtn).setOnClickListener(this);

		if (contact != null) {
			String name = contact.getStructuredName().getDisplayName();
			// Names over 10 characters keep their first 9 and gain "...", so an 11-character name
			// shows 9 characters plus the dots; 10 or fewer show in full.
			if(name != null && name.length() > 10){
				name = name.substring(0,9) + "...";
			}
			nameView.setText(name);
			
			if(contact.getPhones() != null && contact.getPhones().size() > 0){
				// Only the first number is shown; with no phones the number view is not set here.
				numberView.setText(contact.getPhones().get(0).getValue());
			}
		}

		// The task's completion step sets qrImage's bitmap, so qrImage must be assigned before
		// that callback runs.
		new LoadDetailTask().executeOnMainExecutor();
		qrImage = (ImageView) findViewById(R.id.img_only);
	}

	/**
	 * Each append helper adds lines ending in a newline, in a fixed group order; a null contact
	 * yields only the BEGIN:VCARD, VERSION:3.0 and END:VCARD lines.
	 */
	public String buildVCard(DetailContact contact) {
		StringBuffer vcard = new StringBuffer();
		vcard.append("BEGIN:VCARD");
		vcard.append("\n");
		vcard.append("VERSION:3.0");
		vcard.append("\n");
		if (contact != null) {
			if (contact.getStructuredName() != null) {
				// The N line holds the whole display name, not split name parts.
				vcard.append("N:");
				vcard.append(contact.getStructuredName().getDisplayName());
				vcard.append("\n");
			}
			// The order of these calls sets the line order in the card and so the code's content;
			// each helper skips a null list.
			appendEmails(vcard, contact.getEmails());
			appendEvents(vcard, contact.getEvents());
			appendGroups(vcard, contact.getGroups());
			appendIdentities(vcard, contact.getIdentitys());
			appendIms(vcard, contact.getIms());
			appendNotes(vcard, contact.getNotes());
			appendOrganizations(vcard, contact.getOrganizations());
			appendRelations(vcard, contact.getRelations());
			appendPhones(vcard, contact.getPhones());
			appendPostals(vcard, contact.getStructuredPostals());
			appendWebsites(vcard, contact.getWebsites());
		}

		vcard.append("END:VCARD");
		vcard.append("\n");
		return vcard.toString();
	}

	// 分享名片
	public void shareCard() {
		// Shares the loaded record as plain text lines joined by newlines, with a fixed string
		// resource appended; it reads detailContact, so it depends on LoadDetailTask having run.
		StringBuilder msg = ContactUtils.buildContactText(detailContact, "\n");
		String smsContent = msg.toString();

		smsContent += this.context.getString(R.string.contact_share_txt);

		ApplicationUtils2.shareText(this.context, smsContent);
	}

	/**
	 * Copies the drawing cache into a new bitmap before caching is turned off, since disabling the
	 * cache releases the cached bitmap; the copy is shared and the dialog then closes. Nothing
	 * happens when moreNumLayout is null.
	 */
	private void saveQrImage() {
		if (moreNumLayout != null) {
			moreNumLayout.setDrawingCacheEnabled(true);
			moreNumLayout.buildDrawingCache();
			moreNumLayout.setDrawingCacheBackgroundColor(Color.WHITE);
			Bitmap codeBitmap = Bitmap.createBitmap(moreNumLayout
					.getDrawingCache());
			moreNumLayout.setDrawingCacheEnabled(false);

			if (codeBitmap != null) {
				ApplicationUtils2.shareBitmap(context, codeBitmap);
			}

			dismiss();
		}

	}

	@Override
	public void onClick(View view) {
		// Enter and exit trace calls bracket the whole switch; a return between them would leave
		// the exit call unmade.
		NBSEventTraceEngine.onClickEventEnter(view, this);

		switch (view.getId()) {
		case R.id.more_layout:
			this.dismiss();
			break;

		case R.id.shareBtn:

			// Capture and sharing run only inside onAllGranted, after storage permission is held;
			// a denial just shows a toast and shares nothing.
			PermissionRequester.create(getContext())
					.permissions(PermissionUtils.storagePermissions)
					.requestPermissions(new PermissionCallback() {
						@Override
						public void onAllGranted() {
							saveQrImage();
						}

						@Override
						public void onDenied(String[] permissions) {
							BaseToast.makeText(QrCodeDialog.this.getContext(), "请允许文件权限后再分享二维码", Toast.LENGTH_SHORT).show();
						}
					});

			break;
		}

		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Throws WriterException when the text can't be encoded in the given format; the dialog passes
	 * QR_CODE and the vCard text.
	 */
	public Bitmap encodeQrCode(String str, BarcodeFormat format,
			Bitmap middlePicture) throws WriterException {
		
		MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
		Hashtable<EncodeHintType, Object> hashtable = new Hashtable<EncodeHintType, Object>();
		
		// UTF-8 keeps non-Latin names intact after scanning, and level Q lets the code stay
		// readable with part of it covered, which the middle logo needs.
		hashtable.put(EncodeHintType.CHARACTER_SET, "UTF-8"); // 生成图片编码
		hashtable.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q); // 生成图片容错率
		
		// 500 by 500 is the requested size; the pixel loop below is driven by the returned
		// matrix's own width and height.
		BitMatrix bitMatrix = multiFormatWriter.encode(str, format, 500, 500,
				hashtable);
		int width = bitMatrix.getWidth();
		int height = bitMatrix.getHeight();
		// Pixels are row-major, so module (x, y) sits at y * width + x; for width 500 the point
		// (3, 2) is index 1003. Set modules become opaque black and the rest opaque white.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++)
				if (bitMatrix.get(x, y))
					pixels[y * width + x] = 0xFF000000;
				else {
					pixels[y * width + x] = 0xFFFFFFFF;
				}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		// A given picture is cropped round here and passed through toCircleBitmap again below;
		// with no picture the bundled logo resource is decoded instead.
		if (middlePicture != null) {
			middlePicture = MultCallControlUtil.toCircleBitmap(middlePicture);
		}
		
		Bitmap logo = middlePicture == null ? NBSBitmapFactoryInstrumentation
				.decodeResource(context.getResources(), R.drawable.baise_logo)
				: ApplicationUtils2.toCircleBitmap(middlePicture, true);
		bitmap = overlayLogo(bitmap, logo);
		return bitmap;
	}

	/**
	 * Returns null when the code bitmap is null, zero-sized or drawing throws, and returns the
	 * code unchanged when the logo is null or zero-sized.
	 */
	private static Bitmap overlayLogo(Bitmap orginalBitmap, Bitmap largeBitmap) {
		if (orginalBitmap == null) {
			return null;
		}
		if (largeBitmap == null) {
			return orginalBitmap;
		}
		int codeWidth = orginalBitmap.getWidth();
		int codeHeight = orginalBitmap.getHeight();
		int header_width = largeBitmap.getWidth();
		int header_height = largeBitmap.getHeight();
		// A zero-sized code can't host a logo, and a zero-width logo would make the scale below
		// divide by zero, so both cases return before it.
		if (codeWidth == 0 || codeHeight == 0) {
			return null;
		}
		if (header_width == 0 || header_height == 0) {
			return orginalBitmap;
		}

		// the logo is scaled to a fifth of the code's width
		float scale = codeWidth * 1.0f / 5 / header_width;
		Bitmap resultBitmap = null;
		resultBitmap = Bitmap.createBitmap(codeWidth, codeHeight,
				Bitmap.Config.ARGB_8888);

		try {
			Canvas canvas = new Canvas(resultBitmap);
			// The code is drawn before the scale call so it stays full size; only the later logo
			// draw is scaled, with one factor for both axes, so the logo keeps its aspect ratio.
			canvas.drawBitmap(orginalBitmap, 0, 0, null);
			// Example: a 500-wide code and 200-wide logo give scale 0.5; the logo is placed at
			// (150, 150), and scaling about the centre (250, 250) moves it to span 200 to 300, a
			// 100-pixel square in the middle.
			canvas.scale(scale, scale, codeWidth / 2, codeHeight / 2);
			canvas.drawBitmap(largeBitmap, (codeWidth - header_width) / 2,
					(codeHeight - header_height) / 2, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		} catch (Exception e) {
			resultBitmap = null;
			e.getStackTrace();
		}
		return resultBitmap;
	}

	/**
	 * Loads the record in the background step and builds and shows the code in the completion
	 * step; the two steps share state through the dialog's fields, mainly detailContact.
	 */
	private class LoadDetailTask extends MainExecutorTask {

		@Override
		protected Object doInBackground(Object... arg0) {
			// The contact id is cast to int for the lookup, and isCloudContact must already be set
			// when this runs.
			detailContact = ContactAccessor.getInstance().getDetailContact(
					(int) contact.getContactId());
			
			if(isCloudContact){
				ICloudContactManager.fillCardFromContacts(context, detailContact);				
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				// A record with id 0 counts as not found, so the passed contact is used instead
				// and the code still shows its data. Any exception here, including an encoding
				// failure, is printed and leaves the image without a code.
				if (detailContact.getContactId() == 0) {
					detailContact = contact;
				}
				qrBitmap = encodeQrCode(buildVCard(detailContact),
						BarcodeFormat.QR_CODE, logoBitmap);

				qrImage.setImageBitmap(qrBitmap);
			} catch (WriterException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Only the first three emails are read. Lines are grouped by type and written home first, then
	 * work, then the rest, whatever the input order. Codes 0 and 3 give plain EMAIL, code 4 gives
	 * EMAIL;MOBILE in the same group as those, and any other code is dropped.
	 */
	public void appendEmails(StringBuffer vcard, List<NamedSyncItem> emails) {
		if (emails != null) {
			int size = emails.size();
			StringBuffer homeSb = null;
			StringBuffer workSb = null;
			StringBuffer otherSb = null;
			// Example: codes 2, 1, 0 with names a, b, c write EMAIL;HOME:b, then EMAIL;WORK:a,
			// then EMAIL:c.
			for (int i = 0; i < size; i++) {
				if (i < 3) {
					NamedSyncItem email = emails.get(i);
					switch (email.getCode()) {
					case 0:
					case 3:
						if (otherSb == null) {
							otherSb = new StringBuffer();
							otherSb.append("EMAIL:");
							otherSb.append(email.name);
						} else {
							// Entries of one type share a buffer joined by newlines, so each stays
							// its own vCard line.
							otherSb.append("\n");
							otherSb.append("EMAIL:");
							otherSb.append(email.name);
						}
						break;
					case 1:
						if (homeSb == null) {
							homeSb = new StringBuffer();
							homeSb.append("EMAIL;HOME:");
							homeSb.append(email.name);
						} else {
							homeSb.append("\n");
							homeSb.append("EMAIL;HOME:");
							homeSb.append(email.name);
						}
						break;
					case 2:
						if (workSb == null) {
							workSb = new StringBuffer();
							workSb.append("EMAIL;WORK:");
							workSb.append(email.name);
						} else {
							workSb.append("\n");
							workSb.append("EMAIL;WORK:");
							workSb.append(email.name);
						}
						break;

					case 4:
						if (otherSb == null) {
							otherSb = new StringBuffer();
							otherSb.append("EMAIL;MOBILE:");
							otherSb.append(email.name);
						} else {
							otherSb.append("\n");
							otherSb.append("EMAIL;MOBILE:");
							otherSb.append(email.name);
						}
						break;
					}

				}

			}
			if (homeSb != null) {
				vcard.append(homeSb.toString());
				vcard.append("\n");
			}
			if (workSb != null) {
				vcard.append(workSb.toString());
				vcard.append("\n");
			}

			if (otherSb != null) {
				vcard.append(otherSb.toString());
				vcard.append("\n");
			}

		}

	}

	/**
	 * Only the first event is read, so at most one line is written: code 3 gives BDAY, code 1
	 * gives X-ANNIV, and other codes write nothing.
	 */
	public void appendEvents(StringBuffer vcard, List<TaggedSyncItem> events) {
		if (events != null) {
			int size = events.size();
			StringBuffer birthdaySb = null;
			StringBuffer anniversarySb = null;
			for (int i = 0; i < size; i++) {
				if (i < 1) {
					TaggedSyncItem events_item = events.get(i);
					int code = events_item.getCode();
					switch (code) {
					case 3:
						if (birthdaySb == null) {
							birthdaySb = new StringBuffer();
							birthdaySb.append("BDAY:");
							birthdaySb.append(events_item.name);
						}
						break;

					case 1:
						if (anniversarySb == null) {
							anniversarySb = new StringBuffer();
							anniversarySb.append("X-ANNIV:");
							anniversarySb.append(events_item.name);
						}
						break;

					}
				}
			}
			if (anniversarySb != null) {
				vcard.append(anniversarySb.toString());
				vcard.append("\n");
			}
			if (birthdaySb != null) {
				vcard.append(birthdaySb.toString());
				vcard.append("\n");
			}
		}
	}

	public void appendIdentities(StringBuffer vcard,
			List<DualKeySyncItem> identities) {
		if (identities != null) {
			int size = identities.size();
			for (int i = 0; i < size; i++) {

			}
		}
	}

	/**
	 * Only the first entry is read; minor code 4 writes X-QQ, minor code 1 writes X-MSN, and any
	 * other minor code writes nothing.
	 */
	public void appendIms(StringBuffer vcard, List<CompositeSyncItem> ims) {
		if (ims != null) {
			int size = ims.size();
			StringBuffer qqSb = null;
			StringBuffer wxSb = null;
			for (int i = 0; i < size; i++) {
				if (i < 1) {
					CompositeSyncItem ims_item = ims.get(i);
					if (ims_item.getMinor() == 4) {
						if (qqSb == null) {
							qqSb = new StringBuffer();
							qqSb.append("X-QQ:");
							qqSb.append(ims_item.name);
						}
					} else if (ims_item.getMinor() == 1) {
						if (wxSb == null) {
							wxSb = new StringBuffer();
							wxSb.append("X-MSN:");
							wxSb.append(ims_item.name);
						}
					}
				}

			}
			if (wxSb != null) {
				vcard.append(wxSb.toString());
				vcard.append("\n");
			}
			if (qqSb != null) {
				vcard.append(qqSb.toString());
				vcard.append("\n");
			}
		}
	}

	/**
	 * Writes NOTE from the first note only, and only when its name is non-null and non-empty;
	 * later notes are ignored.
	 */
	public void appendNotes(StringBuffer vcard, List<SimpleSyncItem> notes) {
		if (notes != null) {
			StringBuffer nnoteSb = null;
			int size = notes.size();
			for (int i = 0; i < size; i++) {
				if (i < 1) {
					SimpleSyncItem note_item = notes.get(i);
					if (note_item.getName() != null
							&& !note_item.getName().equals("")) {
						if (nnoteSb == null) {
							nnoteSb = new StringBuffer();
							nnoteSb.append("NOTE:");
							nnoteSb.append(note_item.name);
						}
					}
				}

			}
			if (nnoteSb != null) {
				vcard.append(nnoteSb.toString());
				vcard.append("\n");
			}

		}
	}

	/**
	 * Writes the first group's key as X-GID, skipping a null or empty key; other groups are
	 * ignored.
	 */
	public void appendGroups(StringBuffer vcard, List<VersionedSyncItem> groups) {

		if (groups != null) {
			StringBuffer groupSb = null;
			int size = groups.size();
			for (int i = 0; i < size; i++) {
				if (i < 1) {
					VersionedSyncItem group_item = groups.get(i);
					if (group_item.getKey() != null && !group_item.getKey().equals("")) {
						if (groupSb == null) {
							groupSb = new StringBuffer();
							groupSb.append("X-GID:");
							groupSb.append(group_item.getKey());
						}
					}
				}

			}
			if (groupSb != null) {
				vcard.append(groupSb.toString());
				vcard.append("\n");
			}

		}
	}

	/**
	 * Writes the first organization as ORG in its toString form, so that method decides the value
	 * on the line.
	 */
	public void appendOrganizations(StringBuffer vcard,
			List<OrganizationInfo> organizations) {
		if (organizations != null) {
			int size = organizations.size();
			StringBuffer orgSb = null;
			for (int i = 0; i < size; i++) {
				if (i < 1) {
					OrganizationInfo orgs_item = organizations.get(i);
					if (orgSb == null) {
						orgSb = new StringBuffer();
						orgSb.append("ORG:");
						orgSb.append(orgs_item.toString());
					}
				}

			}
			if (orgSb != null) {
				vcard.append(orgSb.toString());
				vcard.append("\n");
			}

		}
	}

	/**
	 * Reads every phone, but from the fourth on keeps only active ones; the first three are kept
	 * whatever their state. Each code maps to one TEL type, unlisted codes are dropped, and
	 * numbers of the same type share a newline-joined buffer.
	 */
	public void appendPhones(StringBuffer vcard, List<ActivatableItem> phones) {
		if (phones != null) {
			int size = phones.size();
			StringBuffer mobileSb = null;
			StringBuffer phoneSb = null;
			StringBuffer company_mobileSb = null;
			StringBuffer company_phoneSb = null;
			StringBuffer company_faxSb = null;
			StringBuffer home_faxSb = null;
			StringBuffer pagerSb = null;
			StringBuffer carSb = null;
			StringBuffer otherSb = null;
			StringBuffer other_faxSb = null;
			
			for (int i = 0; i < size; i++) {
				
				ActivatableItem phone = phones.get(i);
				
				// Example: with five phones where only the fifth is active, entries 0, 1, 2 and 4
				// are written and entry 3 is skipped.
				if(i >=3 && !phone.isActive()){
					continue;
				}
				
				// Codes 0, 7, 8, 10 to 12, 14 to 16 and 18 to 20 all fold into TEL;VOICE;OTHER,
				// and code 13 into TEL;FAX;OTHER.
				switch (phone.code) {
				case 2:
					if (mobileSb == null) {
						mobileSb = new StringBuffer();
						mobileSb.append("TEL;CELL:");
						mobileSb.append(phone.name);
					} else {
						mobileSb.append("\n");
						mobileSb.append("TEL;CELL:");
						mobileSb.append(phone.name);
					}
					break;
				case 1:
					if (phoneSb == null) {
						phoneSb = new StringBuffer();
						phoneSb.append("TEL;VOICE;HOME:");
						phoneSb.append(phone.name);
					} else {
						phoneSb.append("\n");
						phoneSb.append("TEL;VOICE;HOME:");
						phoneSb.append(phone.name);
					}
					break;
				case 17:
					if (company_mobileSb == null) {
						company_mobileSb = new StringBuffer();
						company_mobileSb.append("TEL;CELL;WORK:");
						company_mobileSb.append(phone.name);
					} else {
						company_mobileSb.append("\n");
						company_mobileSb.append("TEL;CELL;WORK:");
						company_mobileSb.append(phone.name);
					}
					break;
				case 3:
					if (company_phoneSb == null) {
						company_phoneSb = new StringBuffer();
						company_phoneSb.append("TEL;VOICE;WORK:");
						company_phoneSb.append(phone.name);
					} else {
						company_phoneSb.append("\n");
						company_phoneSb.append("TEL;VOICE;WORK:");
						company_phoneSb.append(phone.name);
					}
					break;
				case 4:// 公司传真
					if (company_faxSb == null) {
						company_faxSb = new StringBuffer();
						company_faxSb.append("TEL;FAX;WORK:");
						company_faxSb.append(phone.name);
					} else {
						company_faxSb.append("\n");
						company_faxSb.append("TEL;FAX;WORK:");
						company_faxSb.append(phone.name);
					}
					break;
				case 5:// 住宅传真
					
					if (home_faxSb == null) {
						home_faxSb = new StringBuffer();
						home_faxSb.append("TEL;FAX;HOME:");
						home_faxSb.append(phone.name);
					} else {
						home_faxSb.append("\n");
						home_faxSb.append("TEL;FAX;HOME:");
						home_faxSb.append(phone.name);
					}
					break;
				case 6:
					if (pagerSb == null) {
						pagerSb = new StringBuffer();
						pagerSb.append("TEL;PAGER:");
						pagerSb.append(phone.name);
					} else {
						pagerSb.append("\n");
						pagerSb.append("TEL;PAGER:");
						pagerSb.append(phone.name);
					}
					break;
				case 9:
					if (carSb == null) {
						carSb = new StringBuffer();
						carSb.append("TEL;CAR:");
						carSb.append(phone.name);
					} else {
						carSb.append("\n");
						carSb.append("TEL;CAR:");
						carSb.append(phone.name);
					}
					break;
				case 0:
				case 7:
				case 8:
				case 10:
				case 11:
				case 12:
				case 14:
				case 15:
				case 16:
				case 18:
				case 19:
				case 20:
					if (otherSb == null) {
						otherSb = new StringBuffer();
						otherSb.append("TEL;VOICE;OTHER:");
						otherSb.append(phone.name);
					} else {
						otherSb.append("\n");
						otherSb.append("TEL;VOICE;OTHER:");
						otherSb.append(phone.name);
					}
					break;

				case 13:
					if (other_faxSb == null) {
						other_faxSb = new StringBuffer();
						other_faxSb.append("TEL;FAX;OTHER:");
						other_faxSb.append(phone.name);
					} else {
						other_faxSb.append("\n");
						other_faxSb.append("TEL;FAX;OTHER:");
						other_faxSb.append(phone.name);
					}
					break;
				}
			}
			
			// Output order is fixed: home voice, cell, work voice, work fax, home fax, pager, work
			// cell, other voice, other fax, car. Example: a cell number A listed before a home
			// number B is still written as TEL;VOICE;HOME:B and then TEL;CELL:A.
			if (phoneSb != null) {
				vcard.append(phoneSb.toString());
				vcard.append("\n");
			}
			
			if (mobileSb != null) {
				vcard.append(mobileSb.toString());
				vcard.append("\n");
			}
			
			if (company_phoneSb != null) {
				vcard.append(company_phoneSb.toString());
				vcard.append("\n");
			}
			
			if (company_faxSb != null) {
				vcard.append(company_faxSb.toString());
				vcard.append("\n");
			}
			
			if (home_faxSb != null) {
				vcard.append(home_faxSb.toString());
				vcard.append("\n");
			}
				
			if (pagerSb != null) {
				vcard.append(pagerSb.toString());
				vcard.append("\n");
			}
			
			if (company_mobileSb != null) {
				vcard.append(company_mobileSb);
				vcard.append("\n");
			}
			
			if (otherSb != null) {
				vcard.append(otherSb);
				vcard.append("\n");
			}
			
			if (other_faxSb != null) {
				vcard.append(other_faxSb);
				vcard.append("\n");
			}
			
			if (carSb != null) {
				vcard.append(carSb);
				vcard.append("\n");
			}
			

		}

	}

	/**
	 * Reads only the first relation; code 3 writes X-CHILD, code 14 writes X-SPOUSE, and other
	 * codes write nothing.
	 */
	public void appendRelations(StringBuffer vcard, List<KeyedItem> relations) {
		if (relations != null) {
			int size = relations.size();
			StringBuffer childSb = null;
			StringBuffer marriageSb = null;
			for (int i = 0; i < size; i++) {
				if (i < 1) {
					KeyedItem relations_item = relations.get(i);
					int code = relations_item.getCode();
					switch (code) {
					case 3:
						if (childSb == null) {
							childSb = new StringBuffer();
							childSb.append("X-CHILD:");
							childSb.append(relations_item.name);
						}
						break;

					case 14:
						if (marriageSb == null) {
							marriageSb = new StringBuffer();
							marriageSb.append("X-SPOUSE:");
							marriageSb.append(relations_item.name);
						}
						break;

					}
				}

			}
			if (childSb != null) {
				vcard.append(childSb);
				vcard.append("\n");
			}
			if (marriageSb != null) {
				vcard.append(marriageSb);
				vcard.append("\n");
			}
		}
	}

	/**
	 * Reads only the first address, written in its toString form; codes 0 and 3 give ADR;OTHER,
	 * code 1 ADR;HOME, code 2 ADR;WORK, and other codes nothing.
	 */
	public void appendPostals(StringBuffer vcard, List<PostalAddress> postals) {
		if (postals != null) {
			int size = postals.size();
			StringBuffer homeSb = null;
			StringBuffer workSb = null;
			StringBuffer otherSb = null;
			for (int i = 0; i < size; i++) {
				if (i < 1) {
					PostalAddress postals_item = postals.get(i);
					switch (postals_item.getCode()) {
					case 0:
					case 3:
						if (otherSb == null) {
							otherSb = new StringBuffer();
							otherSb.append("ADR;OTHER:");
							otherSb.append(postals_item.toString());
						}
						break;
					case 1:
						if (homeSb == null) {
							homeSb = new StringBuffer();
							homeSb.append("ADR;HOME:");
							homeSb.append(postals_item.toString());
						}
						break;
					case 2:
						if (workSb == null) {
							workSb = new StringBuffer();
							workSb.append("ADR;WORK:");
							workSb.append(postals_item.toString());
						}
						break;

					}
				}

			}
			if (homeSb != null) {
				vcard.append(homeSb);
				vcard.append("\n");
			}
			if (workSb != null) {
				vcard.append(workSb);
				vcard.append("\n");
			}
			if (otherSb != null) {
				vcard.append(otherSb);
				vcard.append("\n");
			}
		}
	}

	/**
	 * Reads only the first website; code 1 gives a bare URL, code 4 URL;HOME, code 5 URL;WORK,
	 * codes 0, 2, 3, 6 and 7 URL;OTHER, and other codes nothing.
	 */
	public void appendWebsites(StringBuffer vcard, List<SingleValue> websites) {
		if (websites != null) {
			int size = websites.size();
			StringBuffer otherSb = null;
			StringBuffer homeSb = null;
			StringBuffer workSb = null;
			StringBuffer urlSb = null;
			for (int i = 0; i < size; i++) {
				if (i < 1) {
					SingleValue websites_item = websites.get(i);
					switch (websites_item.getCode()) {
					case 0:
					case 2:
					case 3:
					case 6:
					case 7:
						if (otherSb == null) {
							otherSb = new StringBuffer();
							otherSb.append("URL;OTHER:");
							otherSb.append(websites_item.name);
						}
						break;
					case 1:
						if (urlSb == null) {
							urlSb = new StringBuffer();
							urlSb.append("URL:");
							urlSb.append(websites_item.name);
						}
						break;
					case 4:
						if (homeSb == null) {
							homeSb = new StringBuffer();
							homeSb.append("URL;HOME:");
							homeSb.append(websites_item.name);
						}
						break;
					case 5:
						if (workSb == null) {
							workSb = new StringBuffer();
							workSb.append("URL;WORK:");
							workSb.append(websites_item.name);
						}
						break;

					}
				}

			}
			if (urlSb != null) {
				vcard.append(urlSb);
				vcard.append("\n");
			}
			if (homeSb != null) {
				vcard.append(homeSb);
				vcard.append("\n");
			}
			if (workSb != null) {
				vcard.append(workSb);
				vcard.append("\n");
			}
			if (otherSb != null) {
				vcard.append(otherSb);
				vcard.append("\n");
			}
		}
	}
	
}
