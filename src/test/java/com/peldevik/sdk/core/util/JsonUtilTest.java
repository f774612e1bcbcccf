/*
 * Checks JsonUtil's three readers on TelecomPayInfo (a single object, the data field of a code-0
 * answer, and an array), then the null each one gives on input it can't use.
 */
package com.peldevik.sdk.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.peldevik.sdk.pay.common.entity.TelecomPayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    @Test
    public void readsAndWritesTelecomPayInfo() throws Exception {
        String item = "{\"a\":\"p1\",\"b\":\"金币\",\"c\":\"TC01\",\"d\":3,\"e\":6.5}";
        TelecomPayInfo info = (TelecomPayInfo) JsonUtil.parseObject(TelecomPayInfo.class, item);
        // The short keys a to e fill propsId, propsName, payCode, supportQuota and money, as the
        // toString line shows.
        assertEquals("propsId=p1,propsName=金币,payCode=TC01,supportQuota=3,money=6.5\n", info.toString());
        TelecomPayInfo data = (TelecomPayInfo) JsonUtil.parseData(TelecomPayInfo.class,
                "{\"code\":0,\"data\":" + info.toJson() + "}");
        assertEquals(info.toString(), data.toString());

        TelecomPayInfo[] list = (TelecomPayInfo[]) JsonUtil.parseArray(TelecomPayInfo.class, "[" + item + ",{\"a\":\"p2\"}]");
        assertEquals(2, list.length);
        assertEquals("p2", list[1].propsId);
        // A key missing from the item leaves supportQuota at Integer.MIN_VALUE rather than 0.
        assertEquals(Integer.MIN_VALUE, list[1].supportQuota);

        assertNull(JsonUtil.parseObject(TelecomPayInfo.class, "{bad"));
        // A non-zero code gives null even though the JSON itself parses.
        assertNull(JsonUtil.parseData(TelecomPayInfo.class, "{\"code\":1}"));
        assertNull(JsonUtil.parseArray(TelecomPayInfo.class, "{}"));
    }
}
