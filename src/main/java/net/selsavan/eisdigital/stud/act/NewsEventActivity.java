/*
 * Supplies InboxActivity with its title and with the stored push messages of action
 * ACT_NEWS_EVENT.
 */
package net.selsavan.eisdigital.stud.act;

import com.selsavan.pushnotify.MsgEnum;

import java.util.List;

import net.selsavan.eisdigital.InboxActivity;
import net.selsavan.eisdigital.LoginActivity;
import net.selsavan.eisdigital.pojo.PushMessage;

/**
 * The news and events messages (ACT_NEWS_EVENT), newest first.
 */
public class NewsEventActivity extends InboxActivity {

	@Override
	protected String getScreenTitle() {
		return "News & Events";
	}

	@Override
	protected List<PushMessage> loadMessages() {
		// The messages are limited to the logged-in institute, LoginActivity.INST_ID.
		return pushService.findPushMessagesByAction(MsgEnum.ACT_NEWS_EVENT.toString(), LoginActivity.INST_ID);
	}
}
