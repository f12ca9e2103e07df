/*
 * Parses an XML fee file from the app's assets into items, each with an id, a price, a code and a
 * description. It finds an item only when id and price match together. load returns null instead
 * of throwing on any failure, so callers must test for null.
 */
package com.lanreLio;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FeeInfo {
    public static class FeeItem {
        private int id;
        private int price;
        private String code;
        private String desc;

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * Kept in document order with duplicates included, so getFeeItem returns the first match.
     */
    private List<FeeItem> mItems = new ArrayList<>();

    /** 读取计费文件，读不到时返回 null */
    public static FeeInfo load(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            FeeInfo info = new FeeInfo();
            // Each start tag named item adds one entry, however deeply it is nested. For example,
            // <item id="1" price="600" code="c" desc="d"/> gives id 1 and price 600.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    FeeItem item = new FeeItem();
                    // A missing or non-numeric id or price throws here, and the catch then makes
                    // the whole load return null rather than skipping the item.
                    item.id = Integer.parseInt(parser.getAttributeValue(null, "id"));
                    item.price = Integer.parseInt(parser.getAttributeValue(null, "price"));
                    item.code = parser.getAttributeValue(null, "code");
                    item.desc = parser.getAttributeValue(null, "desc");
                    info.mItems.add(item);
                }
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * For example, asking for id 1 at price 300 when the file lists id 1 at 600 gives null.
     */
    public FeeItem getFeeItem(int id, int price) {
        for (FeeItem item : mItems) {
            if (item.id == id && item.price == price)
                return item;
        }
        return null;
    }
}
