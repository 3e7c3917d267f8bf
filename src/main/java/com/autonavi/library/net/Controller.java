/*
 * Runs network commands on ten worker threads that share one queue. addCommand queues a Command,
 * each worker takes it through getCommand, and executeCmd runs it through Operation. Failed
 * attempts are retried, and the result or a failure Message is posted to the command's Handler.
 * cancelCmd flags the entries in _waitingCmds, and executeCmd checks that list before and after
 * running, so a flagged command is answered as a failure. destroyAllThread stops the loops and
 * drops the shared instance.
 */
package com.autonavi.library.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.autonavi.library.net.http.Command;
import com.autonavi.library.net.http.Operation;
import com.autonavi.dog.library.utils.Util;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Title: Controller. Description: 命令的控制中心，分发命令，启动执行命令的线程。
 * 
 */
public class Controller {
	/** 完成 */
	public static final int SUCCESS = 1;
	/** 失败 */
	public static final int FAILURE = 2;
	/** 执行线程的数量 */
	public final int _threadNum = 10;
	/** 线程组，命令的分配线程 */
	public final ControlThread[] _threads = new ControlThread[_threadNum];
	/** 命令队列 */
	public final List<Object> _commandList = new ArrayList<Object>();
	/** 实例 */
	public static Controller controller;
	/** 应用上下文 */
	public Context _context = null;
	public final ArrayList<Command> _waitingCmds = new ArrayList<Command>();

	/**
	 * 创建Controller单例
	 * @param context
	 * @return
	 */
	public static Controller getInstance(Context context) {
		// The first call builds the instance and starts its threads; later calls return that
		// instance and ignore their context.
		if (controller == null) {
			controller = new Controller(context);
		}
		return controller;
	}

	/**
	 * 构造方法，启动执行线程
	 * 
	 * @param context
	 */
	public Controller(Context context) {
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
					// A worker sleeps 100 ms after a command and 500 ms when it finds none;
					// _isSleep is true only during the idle wait. Clearing _isRun ends the loop
					// once the current step finishes.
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
	 * 
	 * @param obj
	 */
	private void executeCmd(Object obj) {
		if (obj instanceof Command) {
			try {
				Command command = (Command) obj;
				if (isCancelCmd(command)) {
					return;
				}
				Message msg;
				try {
					// SocketException and SocketTimeoutException both extend IOException, so they
					// must be caught before it. A retry calls executeCmd again on this thread, and
					// executeComCmd raises _ReconnectNum first. For a timeout, attempt one makes
					// it 1 (below 2, retry) and attempt two makes it 2, which reports 10001. So
					// timeouts get two attempts, socket errors five and other I/O errors three.
					msg = executeComCmd(command);
				} catch (SocketException e) { // 几种异常，重连次数不一样
					if (command._ReconnectNum >= 5) {
						comonnResponseFailure(command, "10002"); // 网络错误方式供上层调用，来显示toast等
						e.printStackTrace();
					} else {
						executeCmd(command);
					}
					return;
				} catch (SocketTimeoutException e) {
					if (command._ReconnectNum >= 2) {
						comonnResponseFailure(command, "10001");
						e.printStackTrace();
					} else {
						executeCmd(command);
					}
					return;
				} catch (IOException e) {
					if (command._ReconnectNum >= 3) {
						comonnResponseFailure(command, "10003");
						e.printStackTrace();
					} else {
						executeCmd(command);
					}
					return;
				}
				if (isCancelCmd(msg)) {
					return;
				}
				Handler handler = command._handler;
				if (handler != null) {
					// A null result still reaches the handler, as an empty Message with the
					// command marked FAILURE; any other exception below is reported with code -1.
					if (msg != null) {
						handler.sendMessage(msg);
					} else {
						command._isSuccess = FAILURE;
						handler.sendMessage(Message.obtain());
					}
				}
			} catch (Exception e) {
				comonnResponseFailure((Command) obj, null);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 执行命令的网络通信
	 * @param command
	 * @return
	 * @throws IllegalAccessException
	 */
	private Message executeComCmd(Command command) throws IllegalAccessException, IOException {
		command._ReconnectNum++;
		Operation operation;
		operation = Operation.getInstance();
		return operation.excute(_context, command);
	}

	/**
	 * 从指令队列中取出命令
	 * 
	 * @return
	 */
	private synchronized Object getCommand() {
		Object obj = null;
		// Removes and returns the first Command in the queue; if no element is a Command, the last
		// one is returned without removal and executeCmd skips it.
		if (_commandList.size() > 0) {
			for (int i = 0; i < _commandList.size(); i++) {
				obj = _commandList.get(i);
				if (obj instanceof Command) {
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
		if (obj instanceof Command) {
			if (_context != null) {
				// Only a Command is checked: with a context and no network it is refused and a
				// toast is shown; other objects are queued as they are.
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
	 * 
	 * @param command
	 */
	private void comonnResponseFailure(Command command, String errcode) {
		// Drops every _waitingCmds entry with the same _id, then sends a Message whose what is
		// _cmdKey and obj is the command, with _stateCode set to errcode or "-1".
		for (Iterator<Command> iterator = _waitingCmds.iterator(); iterator.hasNext();) {
			try {
				Command lcmd = iterator.next();
				if (lcmd._id == command._id) {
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
		Message msg = Message.obtain();
		if (errcode == null) {
			errcode = "-1";
		}
		command._stateCode = errcode;
		command._isSuccess = FAILURE;
		msg.obj = command;
		msg.what = command._cmdKey;
		if (null != command._handler)
			command._handler.sendMessage(msg);
	}

	/**
	 * 判断命令是否已经被取消
	 * 
	 * @param command
	 * @return
	 */
	private boolean isCancelCmd(Command command) {
		for (int i = 0; i < _waitingCmds.size(); i++) {
			Command lcmd = _waitingCmds.get(i);
			try {
				// A cancelled entry with the same _id turns the command into a failure before it
				// runs; returning at once leaves the loop before its index can pass the removed
				// element.
				if (lcmd._id == command._id && lcmd._isCancel) {
					comonnResponseFailure(command, null);
					_waitingCmds.remove(command);
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	/**
	 * 判断消息对应的命令是否已经被取消
	 * 
	 * @param msg
	 * @return
	 */
	private boolean isCancelCmd(Message msg) {
		if (msg == null) {
			return false;
		}
		Command command = (Command) msg.obj;
		for (Iterator<Command> iterator = _waitingCmds.iterator(); iterator.hasNext();) {
			try {
				Command lcmd = iterator.next();
				// A matching entry is removed whether or not it was cancelled; only a cancelled
				// one resends the result marked FAILURE and stops normal delivery.
				if (lcmd._id == command._id) {
					if (lcmd._isCancel) {
						command._isSuccess = FAILURE;
						command._handler.sendMessage(msg);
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
		return false;
	}

	/**
	 * 取消命令
	 */
	public void cancelCmd() {
		if (_waitingCmds.size() > 0) {
			for (Iterator<Command> iterator = _waitingCmds.iterator(); iterator.hasNext();) {
				try {
					Command lcmd = iterator.next();
					lcmd._isCancel = true;
				} catch (Exception e) {
					e.printStackTrace();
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
		// Clearing the singleton lets the next getInstance build a fresh controller with new
		// threads.
		controller = null;
	}
}
