package com.lorraria.juju.helper;

import com.lorraria.juju.bll.actions.ActionBll;
import com.lorraria.juju.bll.actions.ActionVoteBll;
import com.lorraria.juju.bll.actions.AlbumBll;
import com.lorraria.juju.bll.actions.MyActionBll;
import com.lorraria.juju.bll.mainpage.CoworkCommunityBll;
import com.lorraria.juju.bll.mainpage.TeamCommunityBll;
import com.lorraria.juju.bll.pub.FindBll;
import com.lorraria.juju.bll.pub.MainPageBll;
import com.lorraria.juju.bll.setter.SetterBll;
import com.lorraria.juju.bll.users.UserBll;
import com.lorraria.juju.bll.utils.FileDownloadBll;
import com.lorraria.juju.circlebll.CircleBll;
import com.lorraria.juju.circlebll.CircleEventBll;
import com.lorraria.juju.circlebll.CircleIndexBll;
import com.lorraria.juju.circlebll.CircleJoinBll;
import com.lorraria.juju.circlebll.CircleMemberBll;
import com.lorraria.juju.circlebll.CircleSettingBll;
import com.lorraria.juju.circlebll.CreateCircleBll;
import com.lorraria.juju.circlebll.LikeBll;
import com.lorraria.juju.circlebll.MineCircleBll;
import com.lorraria.juju.circlebll.TeamListBll;
import com.lorraria.juju.circlebll.ToDoBll;
import com.lorraria.juju.userbll.ContactsBll;
import com.lorraria.juju.userbll.LoginBll;
import com.lorraria.juju.userbll.RegistBll;

/**
 * Hands out one shared instance of each business-logic class, creating each lazily on its first
 * request and caching it in a field of this singleton. Every Bll is built with the application
 * context inherited from Helper rather than an activity context. Callers reach a Bll through
 * getInstance and then the matching getter, as LoginHelper does for LoginBll. Repeated calls
 * return the same object, so any state a Bll keeps is shared by all of its callers.
 */
public class BllHelper extends Helper {
	/**
	 * Created on the first getInstance call and then reused; nothing here ever clears it.
	 */
	private static BllHelper instance;
	/**
	 * Each of these stays null until its getter first runs and is never reset afterwards, so a Bll
	 * created here lives as long as this helper.
	 */
	private MainPageBll mMainPageBll;
	private CircleJoinBll mCircleJoinBll;
	private ActionBll mActionBll;
	private ToDoBll mToDoBll;
	private CircleMemberBll mCircleMemberBll;
	private LoginBll mLoginBll;
	private ContactsBll mContactsBll;
	private SetterBll mSetterBll;
	private MineCircleBll mMineCircleBll;
	private ActionVoteBll mActionVoteBll;
	private CircleSettingBll mCircleSettingBll;
	private CircleIndexBll mCircleIndexBll;
	private CreateCircleBll mCreateCircleBll;
	private TeamCommunityBll mTeamCommunityBll;
	private CoworkCommunityBll mCoworkCommunityBll;
	private CircleEventBll mCircleEventBll;
	private LikeBll mLikeBll;
	private AlbumBll mAlbumBll;
	private MyActionBll mMyActionBll;
	private FileDownloadBll mFileDownloadBll;
	private FindBll mFindBll;
	private RegistBll mRegistBll;
	private UserBll mUserBll;
	private CircleBll mCircleBll;
	private TeamListBll mTeamListBll;

	/**
	 * Private, so getInstance is the only way in. Construction also runs Helper's field
	 * initializers, which read the application object, so that object must exist before first use.
	 */
	private BllHelper() {
	}

	/**
	 * Every call after the first returns the same helper, so the cached Bll objects persist from
	 * one screen to the next.
	 */
	public static BllHelper getInstance() {
		if (instance == null) {
			instance = new BllHelper();
		}
		return instance;
	}

	public MainPageBll getMainPageBll() {
		if (mMainPageBll == null) {
			mMainPageBll = new MainPageBll(mContext);
		}
		return mMainPageBll;
	}

	public CircleJoinBll getCircleJoinBll() {
		if (mCircleJoinBll == null) {
			mCircleJoinBll = new CircleJoinBll(mContext);
		}
		return mCircleJoinBll;
	}

	public ActionBll getActionBll() {
		if (mActionBll == null) {
			mActionBll = new ActionBll(mContext);
		}
		return mActionBll;
	}

	public ToDoBll getToDoBll() {
		if (mToDoBll == null) {
			mToDoBll = new ToDoBll(mContext);
		}
		return mToDoBll;
	}

	public CircleMemberBll getCircleMemberBll() {
		if (mCircleMemberBll == null) {
			mCircleMemberBll = new CircleMemberBll(mContext);
		}
		return mCircleMemberBll;
	}

	/**
	 * LoginHelper.runLogin and runThirdLogin both use this getter, so password and third-party
	 * logins share one LoginBll.
	 */
	public LoginBll getLoginBll() {
		if (mLoginBll == null) {
			mLoginBll = new LoginBll(mContext);
		}
		return mLoginBll;
	}
	
	/**
	 * 获取联系人
	 * 
	 * @return
	 */
	public ContactsBll getContactsBll() {
		if (mContactsBll == null) {
			mContactsBll = new ContactsBll(mContext);
		}
		return mContactsBll;
	}
	/**
	 * 获取个人设置接口
	 * 
	 * @return
	 */
	public SetterBll getSetterBll() {
		if (mSetterBll == null) {
			mSetterBll = new SetterBll(mContext);
		}
		return mSetterBll;
	}

	public MineCircleBll getMineCircleBll() {
		if (mMineCircleBll == null) {
			mMineCircleBll = new MineCircleBll(mContext);
		}
		return mMineCircleBll;
	}

	public ActionVoteBll getActionVoteBll() {
		if (mActionVoteBll == null) {
			mActionVoteBll = new ActionVoteBll(mContext);
		}
		return mActionVoteBll;
	}

	public CircleSettingBll getCircleSettingBll() {
		if (mCircleSettingBll == null) {
			mCircleSettingBll = new CircleSettingBll(mContext);
		}
		return mCircleSettingBll;
	}

	public CircleIndexBll getCircleIndexBll() {
		if (mCircleIndexBll == null) {
			mCircleIndexBll = new CircleIndexBll(mContext);
		}
		return mCircleIndexBll;
	}

	public CreateCircleBll getCreateCircleBll() {
		if (mCreateCircleBll == null) {
			mCreateCircleBll = new CreateCircleBll(mContext);
		}
		return mCreateCircleBll;
	}
	/**
	 * Every getter here uses the same check-then-create order. A new Bll needs its own field and a
	 * getter of this shape to be shared the same way.
	 */
	public TeamCommunityBll getTeamCommunityBll() {
		if (mTeamCommunityBll == null) {
			mTeamCommunityBll = new TeamCommunityBll(mContext);
		}
		return mTeamCommunityBll;
	}

	public CoworkCommunityBll getCoworkCommunityBll() {
		if (mCoworkCommunityBll == null) {
			mCoworkCommunityBll = new CoworkCommunityBll(mContext);
		}
		return mCoworkCommunityBll;
	}
	public CircleEventBll getCircleEventBll() {
		if (mCircleEventBll == null) {
			mCircleEventBll = new CircleEventBll(mContext);
		}
		return mCircleEventBll;
	}
	public LikeBll getLikeBll() {
		if (mLikeBll == null) {
			mLikeBll = new LikeBll(mContext);
		}
		return mLikeBll;
	}
	/**
	 * 获取相册接口
	 * 
	 * @return
	 */
	public AlbumBll getAlbumBll() {
		if (mAlbumBll == null) {
			mAlbumBll = new AlbumBll(mContext);
		}
		return mAlbumBll;
	}
	/**
	 * 获取我的活动接口
	 * 
	 * @return
	 */
	public MyActionBll getMyActionBll() {
		if (mMyActionBll == null) {
			mMyActionBll = new MyActionBll(mContext);
		}
		return mMyActionBll;
	}
	public FileDownloadBll getFileDownloadBll() {
		if (mFileDownloadBll == null) {
			mFileDownloadBll = new FileDownloadBll(mContext);
		}
		return mFileDownloadBll;
	}
	/**
	 * 获取活动发现
	 * @return
	 */
	public FindBll getFindBll() {
		if (mFindBll == null) {
			mFindBll = new FindBll(mContext);
		}
		return mFindBll;
	}
	public RegistBll getRegistBll() {
		if (mRegistBll == null) {
			mRegistBll = new RegistBll(mContext);
		}
		return mRegistBll;
	}
	
	/**
	 * This getter and the login getter build and cache separate objects.
	 */
	public UserBll getUserBll() {
		if (mUserBll == null) {
			mUserBll = new UserBll(mContext);
		}
		return mUserBll;
	}
	/**
	 * 获取圈子接口
	 * @return
	 */
	public CircleBll getCircleBll() {
		if (mCircleBll == null) {
			mCircleBll = new CircleBll(mContext);
		}
		return mCircleBll;
	}
	/**
	 * As with every getter here, only the first call constructs the Bll; later calls just read the
	 * field.
	 */
	public TeamListBll getTeamListBll() {
		if (mTeamListBll == null) {
			mTeamListBll = new TeamListBll(mContext);
		}
		return mTeamListBll;
	}
}
