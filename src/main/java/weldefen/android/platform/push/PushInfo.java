package weldefen.android.platform.push;

/**
 * One entry of the push list: a notification shown each day at pushTime ("HH:mm").
 */
public class PushInfo {

	private String pushTime;
	private String pushTitle;
	private String pushContent;

	public String getPushTime() {
		return pushTime;
	}

	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}

	public String getPushTitle() {
		return pushTitle;
	}

	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
	}

	public String getPushContent() {
		return pushContent;
	}

	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
	}
}
