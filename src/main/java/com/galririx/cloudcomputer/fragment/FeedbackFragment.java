/*
 * Collects a feedback report from two single-choice label groups, a free-text description with a
 * live character counter and a contact field, then submits it with the user's token and id. The
 * label arrays are built once in onCreate and shared by the click handlers, onHiddenChanged and
 * onClick. A click marks one entry as selected and records it in label1 or label2, and a report
 * can only be sent when both are chosen. Hiding the fragment clears the selections and the text,
 * so each showing starts with an empty form. Server replies and failures are reported only through
 * toasts.
 */
package com.galririx.cloudcomputer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.LabelView;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener, TextWatcher
{
	public static final String ID = "FeedbackFragment";

	private LabelView labelView1 = null;
	private LabelView labelView2 = null;

	private EditText editConcreteContent = null;
	private TextView countText = null;
	private EditText editContactInformation = null;

	/**
	 * The entry chosen in each group; null means nothing is chosen and blocks submission. Its id
	 * is the value sent to the server.
	 */
	private LabelView.publicLabel label1 = null;
	private LabelView.publicLabel label2 = null;

	private LabelView.publicLabel[] labelsData = null;
	private LabelView.publicLabel[] labelsData2 = null;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The ids here (0 and 1) and in the second array (0 to 3) are matched against clicked
		// labels and sent as the selected codes.
		labelsData = new LabelView.publicLabel[]{new LabelView.publicLabel(getResources().getString(R.string.TEXT_32), false, 0),
				new LabelView.publicLabel(getResources().getString(R.string.TEXT_33), false, 1)};

		labelsData2 = new LabelView.publicLabel[]{new LabelView.publicLabel(getResources().getString(R.string.TEXT_34), false, 0),
				new LabelView.publicLabel(getResources().getString(R.string.TEXT_35), false, 1),
				new LabelView.publicLabel(getResources().getString(R.string.TEXT_36), false, 2),
				new LabelView.publicLabel(getResources().getString(R.string.TEXT_37), false, 3)};
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_feedback_layout, null);

		labelView1 = ( LabelView ) view.findViewById(R.id.label_1);
		labelView2 = ( LabelView ) view.findViewById(R.id.label_2);

		editConcreteContent = ( EditText ) view.findViewById(R.id.edit_concrete_content);
		// The fragment itself watches the description field, and afterTextChanged keeps countText
		// in step with it.
		editConcreteContent.addTextChangedListener(this);
		countText = ( TextView ) view.findViewById(R.id.count_text);
		editContactInformation = ( EditText ) view.findViewById(R.id.edit_contact_information);
		view.findViewById(R.id.but_submit).setOnClickListener(this);

		//界面标签设置
		labelView1.setTouch(true);
		labelView1.setDebug(true);
		labelView1.setLabelStyle(LabelView.LabelStyle.SMOOTH);
		labelView1.setTextColorid(R.color.color_656565);
		labelView1.setTextPreesColorid(R.color.color_ffffff);
		labelView1.setButColorid(R.color.color_f5f7f9);
		labelView1.setButPreesColorid(R.color.text_456dfb);
		labelView1.setMaxLineNumber(99);
		labelView1.setSingleline(false);
		labelView1.setTextSize(12);
		labelView1.setTextPaing(6, 10, 10, 6);
		labelView1.setHorizontaDistance(8);
		labelView1.setVerticalDistance(10);

		labelView1.setLabelClicklistener(new LabelView.OnLabelClicklistener()
		{
			@Override
			public void OnLabelClick(LabelView.Label label)
			{
				// Keeps a single selection. The entry whose id matches the clicked label is marked
				// and stored, every other entry is cleared, and the array is handed back to the
				// view to redraw. Example: clicking id 1 after id 0 leaves only index 1 selected,
				// with label1 pointing to it.
				for (int i = 0; i < labelsData.length; i++)
				{
					if (labelsData[i].id == label.id)
					{
						labelsData[i].isSelect = true;
						label1 = labelsData[i];
					}
					else
					{
						labelsData[i].isSelect = false;
					}
				}
				labelView1.setLabels(labelsData);
			}
		});

		labelView1.setLabels(labelsData);

		//界面标签设置2
		labelView2.setTouch(true);
		labelView2.setDebug(true);
		labelView2.setLabelStyle(LabelView.LabelStyle.SMOOTH);
		labelView2.setTextColorid(R.color.color_656565);
		labelView2.setTextPreesColorid(R.color.color_ffffff);
		labelView2.setButColorid(R.color.color_f5f7f9);
		labelView2.setButPreesColorid(R.color.text_456dfb);
		labelView2.setMaxLineNumber(99);
		labelView2.setSingleline(false);
		labelView2.setTextSize(12);
		labelView2.setTextPaing(6, 10, 10, 6);
		labelView2.setHorizontaDistance(8);
		labelView2.setVerticalDistance(10);

		labelView2.setLabelClicklistener(new LabelView.OnLabelClicklistener()
		{
			@Override
			public void OnLabelClick(LabelView.Label label)
			{
				// Same single-selection logic for the second group, storing the pick in label2.
				for (int i = 0; i < labelsData2.length; i++)
				{
					if (labelsData2[i].id == label.id)
					{
						labelsData2[i].isSelect = true;
						label2 = labelsData2[i];
					}
					else
					{
						labelsData2[i].isSelect = false;
					}
				}
				labelView2.setLabels(labelsData2);
			}
		});

		labelView2.setLabels(labelsData2);

		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);

		if (hidden)
		{
			// Clearing both selection flags and the stored picks means onClick refuses to submit
			// until the user chooses again.
			for (int i = 0; i < labelsData.length; i++)
			{
				labelsData[i].isSelect = false;
				label1 = null;
			}
			labelView1.setLabels(labelsData);

			for (int i = 0; i < labelsData2.length; i++)
			{
				labelsData2[i].isSelect = false;
				label2 = null;
			}
			labelView2.setLabels(labelsData2);

			editConcreteContent.setText("");
			// Resets the counter to 0 against 500, the same format afterTextChanged uses.
			countText.setText(String.format(getString(R.string.d_l_d), 0, 500));
			editContactInformation.setText("");
		}
	}

	@Override
	public void onClick(View v)
	{
		// Checks run in a fixed order: description, contact, first group, second group. Each stops
		// at its first failure with one toast. Text made only of whitespace counts as empty, and
		// its field is cleared.
		final String content = editConcreteContent.getText().toString();
		if (content.isEmpty() || content.trim().isEmpty())
		{
			editConcreteContent.setText("");
			Toast.makeText(getActivity(), R.string.the_specific_content_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		String contact = editContactInformation.getText().toString();
		if (contact.isEmpty() || contact.trim().isEmpty())
		{
			editContactInformation.setText("");
			Toast.makeText(getActivity(), R.string.contact_information_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		if (label1 == null)
		{
			Toast.makeText(getActivity(), R.string.please_select_game_type, Toast.LENGTH_SHORT).show();
			return;
		}

		if (label2 == null)
		{
			Toast.makeText(getActivity(), R.string.please_select_question_type, Toast.LENGTH_SHORT).show();
			return;
		}

		final UserManager singUserManager = UserManager.getSingUserManager();
		HttpClientManager httpClientManager = new HttpClientManager();
		// Sends both label ids, plus the description and contact exactly as typed (not trimmed),
		// with the user's token and id.
		httpClientManager.commitFeedBack(singUserManager.getToken(), singUserManager.getId(), label1.id, label2.id, content, contact, new IRequstCallBack()
		{
			@Override
			public void onSuccess(String response)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					// Only code 200 counts as success and shows the server's own msg. Any other
					// code, or a body that fails to parse or lacks msg (getString then throws
					// JSONException), falls through to the generic failure toast. Example:
					// {"code":500} shows the failure message. The form is not cleared after a
					// successful send.
					if (code == 200)
					{
						final String msg = jsonObject.getString("msg");
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
							}
						});
						return;
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(getActivity(), R.string.feedback_failed_to_submit_please_try_again_later, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onFail(int errorMsg)
			{
				// A transport failure shows the same generic message as a rejected reply.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(getActivity(), R.string.feedback_failed_to_submit_please_try_again_later, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Counts the characters of the whole current text on every edit, including when
		// onHiddenChanged clears the field.
		countText.setText(String.format(getString(R.string.d_l_d), s.toString().length(), 500));
	}
}
