/*
 * Singleton that queues gift animation messages and shows them in a LinearLayout, keeping at most
 * two at once. addGiftContainer must be called first to set the container, activity and handler.
 * addAnimalMessage then queues a new gift in mGiftList, merges it into a matching queued one, or
 * records a combo increment in mGiftMap for a gift already on screen, and starts the clear timer.
 * The timer task applies combos or dequeues gifts on the UI thread and removes views idle for 3
 * seconds. release cancels the timer and clears the state.
 */
package net.welvetec.mixin.gift;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

public class LPAnimationManager {

	/**
	 * Gifts waiting for a free slot in the container, in arrival order.
	 */
	ArrayList<BeanAnimMessage> mGiftList = new ArrayList<BeanAnimMessage>();
	/**
	 * Pending combo increments for gifts already on screen, keyed by the concatenation of user
	 * name, receiver name, id and key.
	 */
	Map<String, BeanAnimMessage> mGiftMap = new HashMap<String, BeanAnimMessage>();

	LinearLayout mAnimViewContainer; 	//动画显示的容器
	WeakReference<Activity> mWeak;

	Timer mGiftClearTimer;
	/**
	 * Period of the clear timer in milliseconds.
	 */
	private int mGiftClearTimerInterval = 100;
	private final int mGiftClearInterval = 3 * 1000;

	private static LPAnimationManager instance;

	/**
	 * 获取单例引用
	 */
	public static LPAnimationManager get() {
		if (instance == null) {
			synchronized (LPAnimationManager.class) {
				if (instance == null) {
					instance = new LPAnimationManager();
				}
			}
		}
		return instance;
	}

	private LPAnimationManager() {}

	Handler mHandler;

	/**
	 * 添加礼物动画的容器
	 *  动画在这个view中显示
	 *
	 * @param view  在view中显示礼物动画
	 * @param handler 主线程的handler
	 * 
	 * @return true 添加成功 false 添加失败
	 */
	public boolean addGiftContainer(Activity activity, LinearLayout view, Handler handler) {
		mWeak = new WeakReference<>(activity);
		if (view==null)
			return false;
		else if (view.getOrientation()== LinearLayout.HORIZONTAL) {
			return false;
		}
		mAnimViewContainer = view;
		mHandler = handler;
		return true;
	}

	public void addAnimalMessage(BeanAnimMessage message) {
		if (message == null)
			return;
		LPGiftView view;
		//想当前容器中添加礼物
		view = findViewByMessage(message);
		if (view == null) {
			int index = isInArray(mGiftList, message);
			// A new or "supply" message gets its key set to the current time and is queued as its
			// own entry; otherwise its value is added to the matching queued entry (queued 3 plus
			// incoming 2 gives 5) and the incoming message is not stored.
			if (index == -1 ||"supply".equals( message.getType())) {
				message.setKey(System.currentTimeMillis());
				mGiftList.add(message);
			} else {
				mGiftList.get(index).setValue(mGiftList.get(index).getValue()+message.getValue());
			}
		} else {//在容器中已经找到了相同的界面 处理数量叠加刷新的操作
			// For a gift already shown, the increment is summed into mGiftMap: a stored 2 plus an
			// incoming 3 stores the incoming message with value 5, which startGiftMapAnim later
			// adds to the view's count.
			BeanAnimMessage value = mGiftMap.get(message.getUserName()+message.getReceName()+message.getId()+message.getKey());
			if (value != null) {
				message.setValue(value.getValue() + message.getValue());
			}
			mGiftMap.put(message.getUserName()+message.getReceName()+message.getId()+message.getKey(), message);
		}
		// The container is checked first, so mWeak, which addGiftContainer sets, is read only once
		// a container exists.
		if (mGiftClearTimer == null && mAnimViewContainer != null && mWeak.get() != null) {
			startTimer();
		}
	}

	/**
	 * Linear search for the first queued message with equal user name, receiver name, id and key;
	 * returns -1 when none matches.
	 */
	private int isInArray(ArrayList<BeanAnimMessage> mGiftList, BeanAnimMessage message) {
		for (int j = 0; j < mGiftList.size(); j++) {
			if (mGiftList.get(j).getUserName().equals(message.getUserName())&&mGiftList.get(j).getReceName().equals(message.getReceName())&&mGiftList.get(j).getId()== message.getId()&&mGiftList.get(j).getKey()== message.getKey()) {
				return j;
			}
		}
		return -1;
	}

	/**
	 * Same match as isInArray, but over the tags of the container's children, each of which is
	 * cast to BeanAnimMessage.
	 */
	final int isInLayout(LinearLayout view, BeanAnimMessage message) {
		for (int i = 0; i < view.getChildCount(); i++) {
			BeanAnimMessage view_message = (BeanAnimMessage) view.getChildAt(i).getTag();
			if (view_message.getUserName().equals(message.getUserName())&&view_message.getReceName().equals(message.getReceName())&&view_message.getId()== message.getId()&&view_message.getKey()== message.getKey()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A missing container, an out-of-range index or a null child returns without calling
	 * effectCallback.
	 */
	final void removeAnimalView(int index, final EffectCallback effectCallback) {
		if (mAnimViewContainer == null)
			return;
		if (index >= mAnimViewContainer.getChildCount()) {
			return;
		}
		LPGiftView view = (LPGiftView) mAnimViewContainer.getChildAt(index);
		if (view == null)
			return;
		// The wrapper lets a null effectCallback through without failing.
		view.remove(new LPAnimationManager$1(this, effectCallback));
	}

	/**
	 * 启动定时器
	 *
	 */
	private void startTimer() {
		// The first run has no delay and repeats every mGiftClearTimerInterval ms; the caller
		// checks that mGiftClearTimer is null, so only one timer is started.
		mGiftClearTimer = new Timer();
		mGiftClearTimer.schedule(new LPAnimationManager$2(this), 0, mGiftClearTimerInterval);
	}

	/**
	 * 开启动画
	 *
	 */
	final void startGiftAnim() {
		if (mAnimViewContainer == null) {
			return;
		}

		// The container is filled up to two views: an empty one takes two queued gifts, or one if
		// only one is queued, and one child takes one more; with two children nothing is added.
		// Example: 3 queued and 0 shown leaves 1 queued and 2 shown.
		if (mAnimViewContainer.getChildCount() == 0) {
			if (mGiftList.size() >= 2) {
				for (int i = 0; i< 2; i++) {
					// The update time is stamped when a gift is shown, so the 3000 ms expiry
					// counts from display.
					mGiftList.get(i).setUpdateTime(System.currentTimeMillis());
					LPGiftView animalView = new LPGiftView(mWeak.get(), mGiftList.get(i));
					mAnimViewContainer.addView(animalView);
				}
				mAnimViewContainer.invalidate();
				// Index 0 is removed twice because the list shifts after the first removal, so
				// together they drop the first two entries.
				mGiftList.remove(0);
				mGiftList.remove(0);
			} else if (mGiftList.size() >= 1) {
				mGiftList.get(0).setUpdateTime(System.currentTimeMillis());
				LPGiftView animalView = new LPGiftView(mWeak.get(), mGiftList.get(0));
				mAnimViewContainer.addView(animalView);
				mAnimViewContainer.invalidate();
				mGiftList.remove(0);
			}
		} else if (mAnimViewContainer.getChildCount() == 1) {
			if (mGiftList.size() >= 1) {
				mGiftList.get(0).setUpdateTime(System.currentTimeMillis());
				LPGiftView animalView = new LPGiftView(mWeak.get(), mGiftList.get(0));
				mAnimViewContainer.addView(animalView);
				mAnimViewContainer.invalidate();
				mGiftList.remove(0);
			}
		}
	}

	/**
	 * 开启动画同步
	 */
	final void startGiftMapAnim() {
		if (mAnimViewContainer == null) {
			return;
		}
		// Each child is made visible, and if mGiftMap holds an increment for its key, that
		// increment is added to its count, its update time is refreshed and a combo animation
		// starts; e.g. shown 5 plus pending 2 shows 7.
		for (int i = 0; i < mAnimViewContainer.getChildCount(); i++) {
			LPGiftView view = (LPGiftView) mAnimViewContainer.getChildAt(i);
			view.setVisibility(View.VISIBLE);
			//同步动画
			BeanAnimMessage message = (BeanAnimMessage) view.getTag();
			BeanAnimMessage message1 = mGiftMap.get(message.getUserName()+message.getReceName()+message.getId()+message.getKey());
			if (message1 != null) {
				message.setValue(message.getValue()+message1.getValue());
				message.setUpdateTime(System.currentTimeMillis());
				view.setTag(message);
				view.startComboAnim(message);
			}
			
			// The key is removed after use, so the same increment is not added twice on the next
			// tick.
			remove(mGiftMap, message.getUserName()+message.getReceName()+message.getId()+message.getKey());
		}
	}

	/**
	 * Scans with the entry iterator, which allows removal during iteration, and deletes entries
	 * whose key equals trim; returns the same map.
	 */
	public Map<String, BeanAnimMessage> remove(Map<String, BeanAnimMessage> infoIds, String trim) {
		Iterator<Map.Entry<String, BeanAnimMessage>> it =  infoIds.entrySet().iterator();
		while (it.hasNext()) {
			String s = it.next().getKey();
			if (trim.equals(s)) {
				it.remove();
			}
		}
		return infoIds;
	}

	/**
	 * 通过动画数据，在现有的动画中查找相同的view
	 */
	private LPGiftView findViewByMessage(BeanAnimMessage message) {
		LPGiftView view = null;
		if (mAnimViewContainer == null) {
			return null;
		}
		for (int i = 0; i < mAnimViewContainer.getChildCount(); i++) {
			BeanAnimMessage mes = (BeanAnimMessage) mAnimViewContainer
					.getChildAt(i).getTag();
			if (mes == null) {
				continue;
			}
			if (mes.getUserName().equals(message.getUserName())&&mes.getReceName().equals(message.getReceName())&& mes.getId() == message.getId()&&mes.getKey() == message.getKey() ) {
				view = (LPGiftView) mAnimViewContainer.getChildAt(i);
				break;
			}
		}
		return view;
	}

	public void release() {
		// The timer is cancelled first, so no new ticks are scheduled while the queues and views
		// are cleared.
		if (mGiftClearTimer != null) {
			mGiftClearTimer.cancel();
			mGiftClearTimer = null;
		}
		mGiftList.clear();
		mGiftMap.clear();

		if (mAnimViewContainer != null) {
			mAnimViewContainer.removeAllViews();
			mAnimViewContainer = null;
		}
		if(mHandler != null) {
			// Passing null drops every pending callback and message, including posted detaches and
			// 2112 messages; after this, addGiftContainer must be called again before gifts can be
			// shown.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	/**
	 * Notified when a gift view's removal effect has finished; removeAnimalView wraps it before
	 * passing it to the view.
	 */
	public interface EffectCallback {
		void onFinished();
	}

}
