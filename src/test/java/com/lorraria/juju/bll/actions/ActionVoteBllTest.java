package com.lorraria.juju.bll.actions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.actions.ActionVoitItem;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.stubserver.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A vote made with ActionVoteBll takes one ballot a person: the count goes up once, a second ballot is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActionVoteBllTest {

    private ActionVoteBll mBll;

    @Before
    public void setUp() {
        BackendServer.reset();
        mBll = new ActionVoteBll(RuntimeEnvironment.getApplication());
    }

    @Test
    public void secondBallotIsRefused() throws Exception {
        Action vote = new Action();
        vote.setActionName("午饭吃什么");
        vote.setActionDesc("投一票");
        vote.setPublicType("1");
        vote.setVoidCondition("1");
        vote.setEndTime(System.currentTimeMillis() + 3600000L);
        List<ActionVoitItem> options = new ArrayList<ActionVoitItem>();
        for (String d : new String[]{"面", "饭"}) {
            ActionVoitItem o = new ActionVoitItem();
            o.setActionDesc(d);
            o.setSeqNo(String.valueOf(options.size() + 1));
            options.add(o);
        }
        vote.setVoitList(options);
        Result<ResponseParam<String>> created = new Result<ResponseParam<String>>();
        mBll.createNewVote(created, vote, "u1", Arrays.asList("", ""), "");
        ResponseParam<String> c = created.await();
        assertEquals(c.getMessage(), 1, c.getCode());
        String voteId = c.getData();

        Result<ResponseParam<Action>> detail = new Result<ResponseParam<Action>>();
        mBll.getActionVoteInfo(detail, "u2", voteId);
        ResponseParam<Action> d = detail.await();
        assertEquals(d.getMessage(), 1, d.getCode());
        String optionId = d.getData().getVoitList().get(0).getActionId();

        Result<ResponseParam<String>> first = new Result<ResponseParam<String>>();
        mBll.postVoteAction(first, "u2", optionId);
        assertEquals(1, first.await().getCode());
        Result<ResponseParam<String>> second = new Result<ResponseParam<String>>();
        mBll.postVoteAction(second, "u2", optionId);
        assertEquals("您已经投过票了", second.await().getMessage());

        Result<ResponseParam<Action>> after = new Result<ResponseParam<Action>>();
        mBll.getActionVoteInfo(after, "u2", voteId);
        Action read = after.await().getData();
        assertEquals("1", read.getVoitStatus());
        assertEquals("1", read.getVoitList().get(0).getVoteCount());
        assertEquals("0", read.getVoitList().get(1).getVoteCount());
    }

    private static class Result<T> implements IAsyncTaskCallBack<Void, T> {
        private T mValue;
        private boolean mDone;

        @Override
        public void onProgress(Void[] values) {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(T result) {
            mValue = result;
            mDone = true;
        }

        T await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!mDone && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return mValue;
        }
    }
}
