/*
 * Builds one UpdateItem and a list of PromotionItem objects from an RSS-style XML stream by acting
 * as a SAX handler. startElement creates the target object and records the open tag's name.
 * characters routes text into the update item or the current promotion item, depending on whether
 * a promotion element is open. endElement adds finished items to the list and clears the tag.
 * Callers read the results through the two getters after parsing ends. Tags are matched on
 * localName, which SAX fills in only when the parser reports namespaces.
 */
package cn.solrelin.checkversion.util;

import cn.solrelin.checkversion.item.PromotionItem;
import cn.solrelin.checkversion.item.UpdateItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RssKeywordParser extends DefaultHandler {

	private UpdateItem updateItem;

	private ArrayList<PromotionItem> arrPromotion;

	/**
	 * Name of the most recently opened element, reset to "" by every end tag so that whitespace
	 * between a closing tag and the next opening tag is ignored.
	 */
	private String sCurTag;

	private PromotionItem promotionItem;

	/**
	 * True from the promotion start tag to its end tag; it decides whether title, link and
	 * description text goes to the promotion item or to the update item.
	 */
	private boolean bPromotion;

	public RssKeywordParser() {

	}

	public UpdateItem getUpdateInfo() {
		return updateItem;
	}

	public ArrayList<PromotionItem> getArrPromotion() {
		return arrPromotion;
	}

	@Override
	public void startDocument() throws SAXException {
		sCurTag = "";
		bPromotion = false;
	}

	@Override
	public void endDocument() throws SAXException {

	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		// A second channel element would replace the update item gathered so far.
		if (localName.equals("channel")) {
			updateItem = new UpdateItem();
		} else if (localName.equals("promotion")) {
			// The list exists only after a promotion start tag, so an item end tag seen before one
			// has no list to add to.
			arrPromotion = new ArrayList<PromotionItem>();
			bPromotion = true;
		} else if (localName.equals("item")) {
			promotionItem = new PromotionItem();
		}
		sCurTag = localName;
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equals("promotion")) {
			bPromotion = false;
		} else if (localName.equals("item")) {
			arrPromotion.add(promotionItem);
		}
		sCurTag = "";
	}

	/**
	 * SAX may split one text node across several calls, so string fields add each chunk to their
	 * current value. Numeric fields are parsed from each chunk on its own.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		String data = null;
		String[] arrPosition = null;
		if (bPromotion) {
			if (sCurTag.equals("display")) {
				// display appears inside the promotion block but is stored on the update item, so
				// channel must open before promotion.
				updateItem.setDisplay(Integer.parseInt(new String(ch, start,
						length)));
			} else if (sCurTag.equals("title")) {
				data = new String(ch, start, length);
				promotionItem.setTitle(promotionItem.getTitle() + data);
			} else if (sCurTag.equals("link")) {
				data = new String(ch, start, length);
				promotionItem.setLink(promotionItem.getLink() + data);
			} else if (sCurTag.equals("description")) {
				data = new String(ch, start, length);
				promotionItem.setDescription(promotionItem.getDescription()
						+ data);
			} else if (sCurTag.equals("width")) {
				promotionItem.setWidth(Integer.parseInt(new String(ch, start,
						length)));
			} else if (sCurTag.equals("height")) {
				promotionItem.setHeight(Integer.parseInt(new String(ch, start,
						length)));
			} else if (sCurTag.equals("position")) {
				// The text must hold two comma-separated integers; for example "10,20" sets X to
				// 10 and Y to 20.
				arrPosition = new String(ch, start, length).split(",");
				promotionItem.setX(Integer.valueOf(arrPosition[0]));
				promotionItem.setY(Integer.valueOf(arrPosition[1]));
			} else if (sCurTag.equals("store")) {
				data = new String(ch, start, length);
				promotionItem.setStore(promotionItem.getStore() + data);
			}
		} else {
			if (sCurTag.equals("link")) {
				data = new String(ch, start, length);
				updateItem.setLink(updateItem.getLink() + data);
			} else if (sCurTag.equals("status")) {
				updateItem.setStatus(Integer.parseInt(new String(ch, start,
						length)));
			} else if (sCurTag.equals("description")) {
				data = new String(ch, start, length);
				updateItem.setDescription(updateItem.getDescription() + data);
			} else if (sCurTag.equals("title")) {
				data = new String(ch, start, length);
				updateItem.setTitle(updateItem.getTitle() + data);
			}
		}
	}

}
