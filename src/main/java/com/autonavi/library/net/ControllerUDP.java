/*
 * Runs UDP commands through OperationUDP on three worker threads that share one queue, in the same
 * way as the HTTP controller. addCommand queues a CommandUDP, each worker takes it through
 * getCommand, and executeCmd runs it, retries on socket errors and posts the result or a failure
 * Message to the command's Handler. Every read or change of _waitingCmds happens while holding
 * that list's lock. Its status codes 3 and 4 differ from the HTTP controller's 1 and 2, so a
 * handler can tell the two apart.
 */
package com.autonavi.library.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.autonavi.library.net.udp.CommandUDP;
import com.autonavi.library.net.udp.OperationUDP;
import com.autonavi.dog.library.utils.Util;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ControllerUDP {
	/** 完成 */
	public static final int SUCCESS = 3;
	/** 失败 */
	public static final int FAILURE = 4;
	/** 执行线程的数量 */
	public final int _threadNum = 3;
	/** 线程组，命令的分配线程 */
	public final ControlThread[] _threads = new ControlThread[_threadNum];
	/** 命令队列 */
	public final List<Object> _commandList = new ArrayList<Object>();
	/** 实例 */
	public static ControllerUDP controllerUDP;
	/** 应用上下文 */
	public Context _context = null;
	/** 发送的命令集合 */
	public final ArrayList<CommandUDP> _waitingCmds = new ArrayList<CommandUDP>();

	/**
	 * 创建controllerUDP单例
	 * @param context
	 * @return
	 */
	public static ControllerUDP getInstance(Context context) {
		// The first call creates the instance and starts its threads; later calls return it and
		// ignore their context.
		if (controllerUDP == null) {
			controllerUDP = new ControllerUDP(context);
		}
		return controllerUDP;
	}

	/**
	 * 构造方法，启动执行线程
	 * @param context
	 */
	public ControllerUDP(Context context) {
		_context = context;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		for (int i = 0; i < _threadNum; i++) {
			_threads[i] = new ControlThread() {
				@Override
				public void run() {
					// A worker sleeps 100 ms after a command and 500 ms when the queue is empty,
					// with _isSleep true only during the idle wait.
					while (_isRun) {
						Object t = getCommand();
						if (t != null) {
							executeCmd(t);
							try {
								sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							try {
								_isSleep = true;
								sleep(500);
								_isSleep = false;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}

			};
			_threads[i].start();
		}
	}

	/**
	 * 执行命令
	 * @param obj
	 */
	private void executeCmd(Object obj) {
		if (obj instanceof CommandUDP) {
			try {
				CommandUDP commandUDP = (CommandUDP) obj;
				if (isCancelCmd(commandUDP)) {
					return;
				}
				Message msg;
				try {
					// SocketTimeoutException and SocketException must be caught before their
					// parent IOException. executeComCmd raises _ReconnectNum before each attempt,
					// and a retry calls executeCmd again on this thread. For a timeout or other
					// I/O error, attempt two brings the count to 2 and reports failure. A
					// SocketException is retried until the count reaches 5.
					msg = executeComCmd(commandUDP);
				} catch (SocketException e) {// 几种异常，重连次数不一样
					if (commandUDP._ReconnectNum >= 5) {
						comonnResponseFailure(commandUDP, "10002"); // 网络错误方式供上层调用，来显示toast等
						e.printStackTrace();
					} else {
						executeCmd(commandUDP);
					}
					return;
				} catch (SocketTimeoutException e) {
					if (commandUDP._ReconnectNum >= 2) {
						comonnResponseFailure(commandUDP, "10001");
						e.printStackTrace();
					} else {
						executeCmd(commandUDP);
					}
					return;
				} catch (IOException e) {
					if (commandUDP._ReconnectNum >= 2) {
						comonnResponseFailure(commandUDP, "10003");
						e.printStackTrace();
					} else {
						executeCmd(commandUDP);
					}
					return;
				}
				if (isCancelCmd(msg)) {
					return;
				}
				Handler handler = commandUDP._handler;
				if (handler != null) {
					// A null result is still delivered, as an empty Message with the command
					// marked FAILURE.
					if (msg != null) {
						handler.sendMessage(msg);
					} else {
						commandUDP._isSuccess = FAILURE;
						handler.sendMessage(Message.obtain());
					}
				}
			} catch (Exception e) {
				// Any other exception is reported through the failure path.
				comonnResponseFailure((CommandUDP) obj, null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 执行命令
	 * @param commandUDP
	 * @return
	 */
	private Message executeComCmd(CommandUDP commandUDP) throws IOException {
		commandUDP._ReconnectNum++;
		OperationUDP operation;
		operation = OperationUDP.getInstance();
		return operation.excute(_context, commandUDP);
	}

	/**
	 * 从指令队列中取出命令
	 * @return
	 */
	private synchronized Object getCommand() {
		// Removes and returns the first CommandUDP in the queue; if none is present, the last
		// element is returned without removal and executeCmd skips it.
		Object obj = null;
		if (_commandList.size() > 0) {
			for (int i = 0; i < _commandList.size(); i++) {
				obj = _commandList.get(i);
				if (obj instanceof CommandUDP) {
					_commandList.remove(obj);
					break;
				}
			}
		}
		return obj;
	}

	/**
	 * 添加命令
	 * @param obj
	 */
	public synchronized void addCommand(Object obj) {
		if (obj instanceof CommandUDP) {
			if (_context != null) {
				// Only a CommandUDP is checked against the network; without a connection it is
				// dropped and a toast is shown.
				if (!Util.CheckNetwork(_context)) {
					Toast.makeText(_context, "数据获取失败，请确认网络后重试", Toast.LENGTH_LONG).show();
					return;
				}
			}
		}
		_commandList.add(obj);
	}

	/**
	 * 执行失败后 回调上层进行处理
	 * @param commandUDP
	 * @param errcode 错误码
	 */
	private void comonnResponseFailure(CommandUDP commandUDP, String errcode) {
		// Removes every waiting entry with the same _id, then sends a Message whose what is
		// _cmdKey and obj is the command marked FAILURE.
		synchronized (_waitingCmds) {
		for (Iterator<CommandUDP> iterator = _waitingCmds.iterator(); iterator.hasNext();) {
			try {
				CommandUDP lcmd = iterator.next();
				if (lcmd._id == commandUDP._id) {
					if (lcmd._isCancel) {
						lcmd._ReconnectNum = 0;
						iterator.remove();
						continue;
					} else {
						iterator.remove();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		}
		Message msg = Message.obtain();
		commandUDP._isSuccess = FAILURE;
		msg.obj = commandUDP;
		msg.what = commandUDP._cmdKey;
		if (null != commandUDP._handler)
			commandUDP._handler.sendMessage(msg);
	}

	/**
	 * 判断CommandUDP是否已经被取消
	 * @param commandUDP
	 * @return
	 */
	private boolean isCancelCmd(CommandUDP commandUDP) {
		// comonnResponseFailure takes this same lock again below; Java monitors are reentrant, so
		// the nested call proceeds.
		synchronized (_waitingCmds) {
		for (int i = 0; i < _waitingCmds.size(); i++) {
			CommandUDP lcmd = _waitingCmds.get(i);
			try {
				// Returning right after the removal keeps the index loop from running past the
				// shortened list.
				if (lcmd._id == commandUDP._id && lcmd._isCancel) {
					comonnResponseFailure(commandUDP, null);
					_waitingCmds.remove(commandUDP);
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		}
		return false;
	}

	/**
	 * 判断消息对应的CommandUDP是否已经被取消
	 * @param msg
	 * @return
	 */
	private boolean isCancelCmd(Message msg) {
		if (msg == null) {
			return false;
		}
		CommandUDP commandUDP = (CommandUDP) msg.obj;
		synchronized (_waitingCmds) {
		for (Iterator<CommandUDP> iterator = _waitingCmds.iterator(); iterator.hasNext();) {
			try {
				CommandUDP lcmd = iterator.next();
				// Any matching entry is removed; only a cancelled one resends the result marked
				// FAILURE and stops normal delivery.
				if (lcmd._id == commandUDP._id) {
					if (lcmd._isCancel) {
						commandUDP._isSuccess = FAILURE;
						commandUDP._handler.sendMessage(msg);
						iterator.remove();
						return true;
					} else {
						iterator.remove();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		}
		return false;
	}

	/**
	 * 取消命令
	 */
	public void cancelCmd() {
		// Flags every waiting command as cancelled; each is answered as a failure when a worker
		// next checks it.
		synchronized (_waitingCmds) {
		if (_waitingCmds.size() > 0) {
			for (Iterator<CommandUDP> iterator = _waitingCmds.iterator(); iterator.hasNext();) {
				try {
					iterator.next()._isCancel = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		}
	}

	/**
	 * 销毁线程
	 */
	public void destroyAllThread() {
		for (int i = 0; i < _threadNum; i++) {
			_threads[i]._isRun = false;
		}
		// Dropping the singleton lets the next getInstance create fresh threads.
		controllerUDP = null;
	}
}
