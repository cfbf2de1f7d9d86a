/*
 * Runs the main control screen. The dial, timer and position widgets are wired to click handlers,
 * and each user change builds a control command from the current widget state and sends it in an
 * Intent to BaseBLEService. start() asks the host IViewFactory to scan, and scanFinsh then shows a
 * sorted device list and connects to the chosen address. Two local broadcast receivers and
 * onDataReceive write device state back into the widgets. The lastTimeChange and lastOperationTime
 * timestamps make incoming updates wait 15 and 3 seconds after a local change, so feedback cannot
 * overwrite what the user just set.
 */
package fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norveto.monitor.base.BaseBLEService;
import com.norveto.monitor.blelibrary.BleDevice;
import com.norveto.monitor.blelibrary.BleDeviceComparator;
import com.norveto.monitor.broadcast.CommandFeedBackReceiver;
import com.norveto.monitor.broadcast.MonitorDataReceiver;
import com.norveto.monitor.command.MCommand;
import com.tuyenmonkey.mkloader.MKLoader;
import com.bradanix.airbed.BaseApplication;
import com.bradanix.airbed.ConnectState;
import com.bradanix.airbed.R;
import com.bradanix.viewlibrary.FuncDialView;
import com.bradanix.viewlibrary.SingleSelectedView;
import com.bradanix.viewlibrary.TimeView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import mydialog.MyDialog;

import myinterface.IViewFactory;

import view.AskDialog;
import view.BleConnectButton;

//fragment 主界面的操作、初始化工作都放在此类
public class FragmentMain extends Fragment implements View.OnClickListener {
	View view;
	FuncDialView funcView;
	TimeView tView;
	SingleSelectedView ssView;
	boolean clickFlag = false;
	/**
	 * Remaining time in minutes. The timer buttons step it by 5 and only add while it is below
	 * 240. Values from broadcasts or onDataReceive are taken unchanged. getCurrentTime_byte splits
	 * it into two bytes.
	 */
	int currentMinute = 30;
	List<BleDevice> bleList = new ArrayList<>();
	String address = null;
	LayoutInflater inflater;
	/**
	 * Index of the device picked in the list dialog, -1 until a choice is made.
	 */
	int select = -1;

	boolean connect = false;

	public Button start;

	BleDeviceComparator mBleDeviceComparator = new BleDeviceComparator();
	public MKLoader progressBar;


	/**
	 * Only assigned in setIViewFactory, so that must be called before start() or scanFinsh()
	 * dereference it.
	 */
	IViewFactory iViewFactory;
	public BleConnectButton bleConnectButton;
	Context context;
	public boolean isScanning;
	private AskDialog askDialog;


	/**
	 * Last bytes from the command feedback broadcast; only position is pushed to a view.
	 */
	byte mode, strength, position;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.fragment_main, null);
		context = getActivity();

		funcView = (FuncDialView) view.findViewById(R.id.funcview);
		tView = (TimeView) view.findViewById(R.id.tview);
		ssView = (SingleSelectedView) view.findViewById(R.id.ssview);
		start = (Button) view.findViewById(R.id.start);
		bleConnectButton = (BleConnectButton)view.findViewById(R.id.ble_connect_but);

		progressBar = (MKLoader) view.findViewById(R.id.progressBar);

		initView();
		// Both receivers are registered here and removed in onDestroyView, tying them to this
		// view's lifetime.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mTimeReceiver,
				new IntentFilter("com.bradanix.airbed.EXTRA_CURRENT_MINUTE"));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(commandFeedBackReceiver,
				new IntentFilter("com.smart.bluetooth.le.COMMAND_DATA"));
		return view;
	}
	private void initView(){
		funcView.setLbtnOnClick(this);
		funcView.setRbtnOnClick(this);
		funcView.setModeLbtnOnClick(this);
		funcView.setModeRbtnOnClick(this);

		tView.setCurrentModeBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Timer mode toggles between 0 and 1. While it is 1, the time buttons and every
				// control handled in onClick refuse input with a hint.
				if (tView.getMode() == 1) {
					tView.setMode(0);
				} else {
					tView.setMode(1);
				}
				// true marks the command as coming from the time controls, which becomes the
				// second field of the command.
				sendData(true);
			}
		});
		tView.setLbtnOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tView.getMode() == 1) {
					util.ToastUtil.toastText(getResources().getString(R.string.main_mode_hint));
					return;
				}
				// Worked example: 30 becomes 25, 5 or 3 becomes 0, and 0 stays 0 but a command is
				// still sent. Stamping lastTimeChange makes mTimeReceiver ignore broadcasts for
				// the next 15 seconds.
				if (currentMinute != 0 && currentMinute <= 5) {
					lastTimeChange = System.currentTimeMillis();
					currentMinute = 0;
					tView.setTime(currentMinute);
				} else if (currentMinute > 5) {
					lastTimeChange = System.currentTimeMillis();
					currentMinute -= 5;
					tView.setTime(currentMinute);
				}
				sendData(true);
			}
		});
		tView.setRbtnOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tView.getMode() == 1) {
					util.ToastUtil.toastText(getResources().getString(R.string.main_mode_hint));
					return;
				}
				// 235 becomes 240, then 240 stays 240. The else branch only redraws the unchanged
				// value.
				if (currentMinute < 240) {
					lastTimeChange = System.currentTimeMillis();
					currentMinute += 5;
					tView.setTime(currentMinute);
				} else {
					tView.setTime(currentMinute);
				}
				sendData(true);
			}
		});

		ssView.setBtn1OnClick(this);
		ssView.setBtn2OnClick(this);
		ssView.setBtn3OnClick(this);
		ssView.setBtn4OnClick(this);


		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					start();
			}
		});
		bleConnectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start();
			}
		});
	}

	@Override
	public void onClick(View v) {
	    if (tView.getMode() == 1) {
            util.ToastUtil.toastText(getResources().getString(R.string.main_mode_hint));
            return;
        }
		// Ids not listed still fall through to sendData(false).
		switch (v.getId()) {
			case R.id.setmode_btn1:
			case R.id.setmode_btn2:
				funcView.setMode((Button) v);
				break;
			case R.id.setpart_btn1:
				ssView.changePosition(0);
				break;
			case R.id.setpart_btn2:
				ssView.changePosition(1);
				break;
			case R.id.setpart_btn3:
				ssView.changePosition(2);
				break;
			case R.id.setpart_btn4:
				ssView.changePosition(3);
				break;
			case R.id.setstrength_lbtn:
				funcView.setStrength(-1);
				break;
			case R.id.setstrength_rbtn:
				funcView.setStrength(1);
				break;
		}
		sendData(false);
		//点击FuncDialView或者SingleSelectedView后马上把数据发送出去
	}

	/**
	 * Acts only when isStop is true. A null collection skips the dialog but still hides the
	 * progress bar and clears isScanning. When already connected it returns before either of those
	 * resets.
	 */
	public void scanFinsh(Collection<BleDevice> bleDevices, boolean isStop) {
		if (isStop) {
			if (bleDevices != null) {
				//已连接上不再弹出设备列表
				if (iViewFactory.isConnected()) {
					return;
				}

				//手动连接
				bleList.clear();
				bleList.addAll(bleDevices);
				// The dialog rows are built from the sorted list, so a dialog index is also a
				// bleList index.
				Collections.sort(bleList, mBleDeviceComparator);
				String[] nameAndAddress = new String[bleList.size()];
				for (int i = 0; i < bleList.size(); i++) {
					// Row text is the name followed directly by the address, with no separator.
					nameAndAddress[i] = bleList.get(i).getName() + bleList.get(i).getAddress();
				}
				AlertDialog alertDialog = MyDialog.createListDialog(context,
						"", nameAndAddress, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								select = which;
								connect = true;
								address = bleList.get(select).getAddress();
								((IViewFactory) getActivity())
										.connectBlue(address);
							}
						});
				if (alertDialog.isShowing())
					alertDialog.cancel();
				alertDialog.show();

			}
			progressBar.setVisibility(View.GONE);
			isScanning = false;
		}

	}



	public void setIViewFactory(IViewFactory iViewFactory) {
		this.iViewFactory = iViewFactory;
	}

	public void start() {

		// The guards run in order: a scan already running, a connection in progress, then an
		// existing connection. Only when all three pass does a new scan begin.
		if(isScanning){
			util.ToastUtil.toastText(getResources().getString(R.string.main_scanning));
			return;
		}
		ConnectState mode = BaseApplication.getApp().getConnectState();
		if (mode == ConnectState.connecting) {
			util.ToastUtil.toastText(getResources().getString(R.string.main_connecting));
			return;
		}
		//连接好了的情况下
		if (iViewFactory.isConnected()
				|| BaseApplication.getApp().getConnectState() == ConnectState.connected) {
			// Already connected: no scan, and the scanning and click flags are reset.
			progressBar.setVisibility(View.INVISIBLE);
			isScanning = false;
			clickFlag = false;
			return;

		}
		//没有连接时开始扫描
		isScanning = true;
		iViewFactory.scanBLE();
		clickFlag = true;
	}

	public void sendData(boolean isTimeButton) {
		// Fields in order: timer mode, time-button flag, dial mode, strength, selected position,
		// then the minutes as high byte and low byte.
		byte[] command = MCommand.control(
				tView.getMode(),
				(byte) (isTimeButton ? 1 : 0),
				funcView.getMode_byte(),
				funcView.getStrength_byte(),
				ssView.getSelected_byte(),
				getCurrentTime_byte(1),
				getCurrentTime_byte(2));
		Intent intent = new Intent(getActivity(),
				BaseBLEService.class); // 新建Intent对象
		intent.putExtra("data", command);
		getActivity().startService(intent);
		// onDataReceive ignores device data for 3 seconds after this stamp.
		lastOperationTime = System.currentTimeMillis();
	}

	private static final String TAG = "FragmentMain";

	long lastTimeChange = 0;
	private final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields -1, and the broadcast is then ignored.
			int cMode = intent.getIntExtra("mode", -1);
			int cMinute = intent.getIntExtra("time", -1);
			if (cMode == -1 || cMinute == -1){
			    return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            // A local time change or accepted broadcast within the last 15 seconds blocks this
            // update.
            if (currentTimeMillis - lastTimeChange < 15000) {
                return;
            }
			Log.e(TAG, "onReceive: mTimeReceiver");
			currentMinute = cMinute;
			tView.setTime(currentMinute);
			// The mode is only switched when the broadcast value differs from the view's.
			if (cMode == 0 && tView.getMode() == 1) {
				tView.setMode(0);
			} else if (cMode == 1 && tView.getMode() == 0) {
				tView.setMode(1);
			}
            // Accepted broadcasts also restart the 15 second window, so further broadcasts within
            // it are dropped.
            lastTimeChange = currentTimeMillis;
		}

	};

	/**
	 * Worked example: 150 minutes is 0x0096, so index 1 gives 0x00 and index 2 gives 0x96 (-106 as
	 * a signed byte). Any other index returns 0.
	 */
	private byte getCurrentTime_byte(int byteIndex) {
		if (byteIndex == 1) {
			return (byte) ((currentMinute & 0xFF00) >> 8);
		} else if (byteIndex == 2) {
			return (byte) (currentMinute & 0xFF);
		}
		return 0;
	}

	private long lastOperationTime; //这个参数用来降低从蓝牙反馈回来的数据对界面的投影


	private CommandFeedBackReceiver commandFeedBackReceiver = new CommandFeedBackReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
				case "com.smart.bluetooth.le.COMMAND_DATA":
					mode = intent.getByteExtra("mode", (byte) 0);
					strength = intent.getByteExtra("strength", (byte) 0);
					position = intent.getByteExtra("position", (byte) 0);
					// Only the position is applied here; mode and strength are just stored.
					ssView.changeButtonState(position);
					break;
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mTimeReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(commandFeedBackReceiver);
	}

	public void onDataReceive(MonitorDataReceiver data) {
        // Feedback arriving within 3 seconds of the last sendData is dropped so it cannot undo the
        // user's change.
        if (System.currentTimeMillis() - lastOperationTime < 3000) {
            return;
        }
		// Copies direction, strength, remaining time, work mode and position from the device data
		// into the widgets.
		funcView.setMode(data.direction);
		funcView.setStrength2(data.strength);
		currentMinute = data.remainTime;
		tView.setMode(data.workMode);
		tView.setTime(currentMinute);
		ssView.setPosition((byte) data.position);
	}
}
