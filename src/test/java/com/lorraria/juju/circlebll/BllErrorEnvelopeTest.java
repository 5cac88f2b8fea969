package com.lorraria.juju.circlebll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorraria.juju.pojo.circles.SysDictItemDTO;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.stubserver.ApiError;
import com.lorraria.juju.stubserver.ApiRequest;
import com.lorraria.juju.stubserver.BackendServer;
import com.lorraria.juju.stubserver.Endpoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** A server error envelope reaches the Bll's callback as an error, with the server's message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BllErrorEnvelopeTest {

    @Before
    public void setUp() {
        BackendServer.reset();
        BackendServer.start().get("sysParam/getDicts", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                throw new ApiError(0, "字典类型不存在: " + req.param("name"));
            }
        });
    }

    @Test
    public void errorEnvelopeReachesCallback() throws Exception {
        final ResponseParam<?>[] got = new ResponseParam<?>[1];
        new TeamListBll(RuntimeEnvironment.getApplication()).getTeamDicts(
                new IAsyncTaskCallBack<Integer, ResponseParam<List<SysDictItemDTO>>>() {
                    @Override
                    public void onProgress(Integer[] values) {
                    }

                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onPostExecute(ResponseParam<List<SysDictItemDTO>> result) {
                        got[0] = result;
                    }
                }, "orgType");

        long end = System.currentTimeMillis() + 10000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(got[0]);
        assertEquals(0, got[0].getCode());
        assertEquals("字典类型不存在: orgType", got[0].getMessage());
    }
}
