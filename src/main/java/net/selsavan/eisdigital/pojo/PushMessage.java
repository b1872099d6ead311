package net.selsavan.eisdigital.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.Map;

/**
 * A push message: built from the FCM data map (every value a String) or read back from the
 * pushMessage table; passed as the Intent extra "message".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String body;
	private String action;
	private Long msgDateTime;
	private String jsonMsg;
	private Map<String, Object> data;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Long getMsgDateTime() {
		return msgDateTime;
	}

	public void setMsgDateTime(Long msgDateTime) {
		this.msgDateTime = msgDateTime;
	}

	public String getJsonMsg() {
		return jsonMsg;
	}

	public void setJsonMsg(String jsonMsg) {
		this.jsonMsg = jsonMsg;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}
}
