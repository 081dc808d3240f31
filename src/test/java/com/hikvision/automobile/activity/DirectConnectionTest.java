package com.hikvision.automobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.utils.DBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectConnectionTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void connects() throws Exception {
        MainActivity main = Host.connectDirect();
        Host.idle(3000);
        DeviceInfoDBModel row = DBUtil.getDbManager().selector(DeviceInfoDBModel.class).findFirst();
        assertNotNull(row);
        System.out.println("ROW " + com.alibaba.fastjson.JSON.toJSONString(row));
        System.out.println("TITLE " + ((TextView) main.findViewById(R.id.tv_camera_title)).getText());
    }
}
