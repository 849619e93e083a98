package mtel.wacow.parse;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization also writes the exchange list and its elements, so those must be serializable
 * too.
 */
public class PointParse implements Serializable {
	private String notices;
	private int currentPoint;
	private List<ExchangeParse> exchange;

	public void setNotices(String notices) {
		this.notices = notices;
	}


	public void setCurrentPoint(int currentPoint) {
		this.currentPoint = currentPoint;
	}

	public void setExchange(List<ExchangeParse> exchange) {
		this.exchange = exchange;
	}

	public String getNotices() {
		return notices;
	}

	public int getCurrentPoint() {
		return currentPoint;
	}

	public List<ExchangeParse> getExchange() {
		return exchange;
	}

	/**
	 * True only when notices is null or empty and exchange has no entries.
	 */
	public boolean isNull() {
		// exchange is read only when notices is null or empty. In that case a null exchange counts
		// as having no entries.
		return (notices == null || notices.equals("")) && (exchange == null || exchange.size() == 0);
	}
}
