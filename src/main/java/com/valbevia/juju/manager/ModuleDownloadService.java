/*
 * Each start command runs a chained refresh: an application sync through CubeApplication, then,
 * from its finish callback, a privilege sync for the stored user or for "guest". The privilege
 * listener asks CubeModuleManager for modules to auto-download and modules to upgrade. It hands
 * each non-empty list to a ThreadPoolUtils task that prepares a Looper if needed, runs the
 * download or upgrade, then blocks in Looper.loop(). Each step starts only from the previous
 * step's callback.
 */
package com.valbevia.juju.manager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.valbevia.bsl.util.Preferences;
import com.valbevia.bsl.util.ThreadPoolUtils;
import com.valbevia.chameleon.AppStatus;
import com.valbevia.juju.model.CubeApplication;
import com.valbevia.juju.model.CubeModule;

import java.util.List;

public class ModuleDownloadService extends Service {

	/**
	 * Set in onCreate, which Android runs before onStartCommand, so it is non-null once the sync
	 * starts.
	 */
	private Context context;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so only start commands drive the service.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command begins a new sync chain; nothing here checks for one already
        // running.
        syncModuleAndDownload();
		return super.onStartCommand(intent, flags, startId);
	}

    private void syncModuleAndDownload(){
        CubeApplication cubeApp = CubeApplication.getInstance(context);
        // Only this listener's no-argument syncFinish acts, starting the privilege sync; a failed
        // application sync ends the chain.
        ApplicationSyncListener callback = new ApplicationSyncListener() {
            @Override
            public void syncStart() {

            }

            @Override
            public void syncFinish() {

                // Logged-in case; unlike callback3 it does not save the returned privilege JSON.
                ApplicationSyncListener callback2 = new ApplicationSyncListener() {
                    @Override
                    public void syncStart() {

                    }

                    @Override
                    public void syncFinish() {

                    }

                    @Override
                    public void syncFail() {

                    }

                    @Override
                    public void syncFinish(String privilegeJsonArray) {
                        final String userName = Preferences.getUserName();
                        // Final so the Runnable can capture the list computed here, on the
                        // callback's thread.
                        final List<CubeModule> autoDownloadModules  = CubeModuleManager.getInstance().checkAutoDownload(userName);
                        // A task is queued only for a non-empty list, so no pool thread parks in
                        // Looper.loop() without work.
                        if(autoDownloadModules.size()!=0) {
                            ThreadPoolUtils.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The pool thread gets its own Looper so download code can
                                    // post to it; loop() blocks, holding the thread until that
                                    // Looper quits. A reused pool thread keeps the Looper it
                                    // prepared before, and a second prepare would throw.
                                    if (Looper.myLooper() == null) Looper.prepare();
                                    CubeModuleManager.getInstance().autoDownload(autoDownloadModules, userName);
                                    Looper.loop();
                                }
                            });
                        }

                        // Runs whether or not a download task was queued; checkUpgrade takes no
                        // user name.
                        final List<CubeModule> upgradeModuel = CubeModuleManager.getInstance().checkUpgrade();
                        if(upgradeModuel.size()!=0) {
                            ThreadPoolUtils.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (Looper.myLooper() == null) Looper.prepare();
                                    CubeModuleManager.getInstance().autoUpgrade(upgradeModuel);
                                    Looper.loop();
                                }
                            });
                        }
                    }
                };

                // Guest case, used when AppStatus.USERLOGIN is false.
                ApplicationSyncListener callback3 = new ApplicationSyncListener() {
                    @Override
                    public void syncStart() {

                    }

                    @Override
                    public void syncFinish() {

                    }

                    @Override
                    public void syncFail() {

                    }

                    @Override
                    public void syncFinish(String privilegeJsonArray) {
                        // Saves the returned privilege JSON before the module checks run.
                        Preferences.savePrivileges(privilegeJsonArray);

						/*同步角色模块，下载自动下载的模块*/
                        final String userName = Preferences.getUserName();
                        // Looks up by the stored user name, not "guest", although the privileges
                        // were synced as guest.
                        final List<CubeModule> autoDownloadModules  = CubeModuleManager.getInstance().checkAutoDownload(userName);

                        if(autoDownloadModules.size()!=0) {
                            ThreadPoolUtils.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (Looper.myLooper() == null) Looper.prepare();
                                    CubeModuleManager.getInstance().autoDownload(autoDownloadModules, userName);
                                    Looper.loop();
                                }
                            });
                        }

                        final List<CubeModule> upgradeModuel = CubeModuleManager.getInstance().checkUpgrade();
                        if(upgradeModuel.size()!=0) {
                            ThreadPoolUtils.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (Looper.myLooper() == null) Looper.prepare();
                                    CubeModuleManager.getInstance().autoUpgrade(upgradeModuel);
                                    Looper.loop();
                                }
                            });
                        }
                    }
                };

                // Chooses the role: stored user name with callback2, or the fixed name "guest"
                // with callback3.
                if (AppStatus.USERLOGIN) {
                    String username = Preferences.getUserName();

                    cubeApp.syncPrivilege(true, context, username, callback2, "正在同步");

                } else {
				/* 同步通用角色 */

                    cubeApp.syncPrivilege(true, context, "guest", callback3, "正在同步");
                }
            }


            @Override
            public void syncFail() {

            }

            @Override
            public void syncFinish(String privilegeJsonArray) {

            }
        };
        // Starts the chain with the outer listener; the rest runs from callbacks.
        cubeApp.sync(callback,cubeApp , context, false, "正在同步");

    }
}
