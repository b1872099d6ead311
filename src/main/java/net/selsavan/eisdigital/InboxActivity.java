/*
 * Shows stored push messages in a list and reloads them each time the screen resumes. onCreate
 * builds the list view and the push service once. onResume then calls showMessages, which opens
 * the service and asks the overridable loadMessages for the messages. It installs a
 * MessageAdapter, or the empty-state view when nothing came back. Subclasses override only
 * getScreenTitle and loadMessages, so the title, the empty text and the query change together.
 * Messages are scoped by LoginActivity.INST_ID, which is read again at each load.
 */
package net.selsavan.eisdigital;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.selsavan.eisdigital.msg.PushNotificationHandlerService;
import net.selsavan.eisdigital.pojo.PushMessage;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Lists the stored push messages of the institute, newest first. Its subclasses list the messages
 * of one action.
 */
public class InboxActivity extends AppCompatActivity {
	private static final String LOG_TAG = "EISDIG_Inbox";
	protected RecyclerView recyclerMessages;
	protected PushNotificationHandlerService pushService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inbox);
		// getScreenTitle is overridable and runs during onCreate, so an override must not depend
		// on fields that a subclass sets later.
		setTitle(getScreenTitle());
		if (getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		recyclerMessages = findViewById(R.id.recyclerMessages);
		recyclerMessages.setLayoutManager(new LinearLayoutManager(this));
		// Created here so that it exists before the first onResume calls showMessages.
		pushService = new PushNotificationHandlerService(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up messages stored while the screen was in the
		// background.
		showMessages();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected String getScreenTitle() {
		return "Inbox";
	}

	protected List<PushMessage> loadMessages() {
		return pushService.findAllPushMessages(LoginActivity.INST_ID);
	}

	protected void showMessages() {
		// The list starts empty, so a failure in open or in the query leaves it empty and the user
		// sees the empty-state view instead of an error.
		List<PushMessage> messages = new ArrayList<>();
		try {
			pushService.open();
			messages.addAll(loadMessages());
		} catch (Exception e) {
			Log.e(LOG_TAG, "" + e);
		}
		if (messages.isEmpty())
			UtilityService.addRecordNotFoundView(this, recyclerMessages, "You have no messages yet.", getScreenTitle() + " is empty");
		else
			recyclerMessages.setAdapter(new MessageAdapter(messages));
	}

	static class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {
		final List<PushMessage> messages;

		MessageAdapter(List<PushMessage> messages) {
			this.messages = messages;
		}

		static class Holder extends RecyclerView.ViewHolder {
			TextView tvMsgTitle, tvMsgBody, tvMsgDateTime;

			Holder(View row) {
				super(row);
				tvMsgTitle = row.findViewById(R.id.tvMsgTitle);
				tvMsgBody = row.findViewById(R.id.tvMsgBody);
				tvMsgDateTime = row.findViewById(R.id.tvMsgDateTime);
			}
		}

		@Override
		public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_push_message, parent, false));
		}

		@Override
		public void onBindViewHolder(Holder holder, int position) {
			PushMessage message = messages.get(position);
			holder.tvMsgTitle.setText(message.getTitle());
			holder.tvMsgBody.setText(message.getBody());
			// A null time gives a blank field. Otherwise the value is taken as epoch milliseconds
			// and shown as day, short month name, year and 12-hour time with AM/PM.
			holder.tvMsgDateTime.setText(message.getMsgDateTime() == null ? ""
					: DateUtility.dateToString(new Date(message.getMsgDateTime()), "dd-MMM-yyyy hh:mm a"));
		}

		@Override
		public int getItemCount() {
			return messages.size();
		}
	}
}
