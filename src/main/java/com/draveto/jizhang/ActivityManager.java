/*
 * Keeps one process-wide stack of live activities, pushed by callers such as BaseActivity when
 * they are created, and offers ways to finish them selectively. The bottom of the stack is the
 * first activity pushed and the top is the newest. Every loop here runs bottom to top, because
 * Stack's iterator walks its backing Vector from index 0. The finishing methods take entries off
 * the stack before calling finish, so a later removeActivity for the same instance finds nothing
 * to remove. Null entries are skipped.
 */
package com.draveto.jizhang;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

public class ActivityManager {
    private Stack<Activity> mStack;

    private ActivityManager() {
        mStack = new Stack<Activity>();
    }

    /**
     * Lazy holder: the instance is built the first time getInstance loads this class, and JVM
     * class initialisation makes that happen once.
     */
    private static class SingletonHolder {
        private static final ActivityManager INSTANCE = new ActivityManager();
    }

    public static ActivityManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 当前栈Activity个数
     **/
    public int size() {
        return mStack.size();
    }

    public String getStackInfo() {
        StringBuilder sb = new StringBuilder();
        for (Activity activity : mStack) {
            if (activity != null) {
                sb.append(activity.toString());
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Pushes without checking for duplicates, so an activity added twice takes two slots and
     * removeActivity drops only one of them.
     */
    public void addActivity(Activity activity) {
        mStack.push(activity);
    }

    public void removeActivity(Activity activity) {
        mStack.remove(activity);
    }

    /**
     * 获取当前activity
     **/
    public Activity getTopActivity() throws Exception {
        // The finish methods return quietly on an empty stack, but this one throws a checked
        // exception that callers must handle.
        if (mStack.isEmpty()) {
            throw new Exception("Activity 栈为空");
        }
        return mStack.peek();// 获取栈顶元素，不移除
    }

    /**
     * 结束栈顶Activity
     **/
    public void finishTopActivity() {
        if (mStack.isEmpty()) {
            return;
        }
        Activity activity = mStack.pop();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 结束指定Activity
     **/
    public void finishTargetActivity(Activity activity) {
        if (mStack.isEmpty()) {
            return;
        }
        // The activity is finished whichever way removal goes. An Exception is swallowed after
        // finishing, and any other Throwable is rethrown after finishing. A null argument removes
        // the first null entry, if there is one, and finishes nothing.
        try {
            mStack.remove(activity);
        } catch (Exception e) {
            if (activity != null) {
                activity.finish();
            }
            return;
        } catch (Throwable e) {
            if (activity != null) {
                activity.finish();
            }
            throw e;
        }
        if (activity == null) {
            return;
        }
        activity.finish();
    }

    /**
     * 结束指定Activity类所有Activity
     **/
    public void finishAllTargetActivityClass(Class<?> cls) {
        Iterator<Activity> iterator = mStack.iterator();
        while (iterator.hasNext()) {
            Activity target = iterator.next();
            if (target == null) {
                continue;
            }
            if (target.getClass().equals(cls)) {
                iterator.remove();
                target.finish();
            }
        }
    }

    /**
     * 结束除指定Activity类所有Activity
     *
     * @param cls Activity类
     */
    public void finishAllOtherTargetActivityClass(Class<?> cls) {
        Iterator<Activity> iterator = mStack.iterator();
        while (iterator.hasNext()) {
            Activity target = iterator.next();
            if (target == null) {
                continue;
            }
            if (!target.getClass().equals(cls)) {
                iterator.remove();
                target.finish();
            }
        }
    }

    /**
     * 结束栈中最靠近栈顶的指定Activity类的Activity
     *
     * @param cls Activity类
     */
    public void finishTopTargetActivityClass(Class<?> cls) {
        // The loop runs bottom to top and keeps overwriting target, so the last match wins: with
        // stack [A1, B, A2] and cls A, A2 is finished.
        Activity target = null;
        for (Activity activity : mStack) {
            if (activity == null) {
                continue;
            }
            if (activity.getClass().equals(cls)) {
                target = activity;
            }
        }
        if (target != null) {
            finishTargetActivity(target);
        }
    }

    /**
     * 结束所有位于指定Activity上面的Activity
     *
     * @param activity 指定Activity：此Activity本身不会被finish，若需要finish，使用finishTargetActivity
     */
    public void finishAllTopTargetActivity(Activity activity) {
        if (activity != null) {
            if (mStack.search(activity) == -1) {// 栈中不存在指定Activity
                return;
            }
        }
        // Pops and finishes from the top until the given activity is reached, then pushes it back
        // so it stays on top.
        while (mStack.peek() != null) {
            Activity target = mStack.pop();
            if (target != null && target.equals(activity)) {
                mStack.push(target);// activity本身不会被finish
                break;
            } else {
                if (target != null) {
                    target.finish();
                }
            }
        }
    }

    /**
     * 结束除指定Activity外的所有Activity
     *
     * @param activity 指定Activity：此Activity本身不会被finish，若需要finish，使用finishTargetActivity
     */
    public void finishOtherActivity(Activity activity) {
        Iterator<Activity> iterator = mStack.iterator();
        while (iterator.hasNext()) {
            Activity next = iterator.next();
            if (next == null) {
                continue;
            }
            if (!next.equals(activity)) {
                iterator.remove();
                next.finish();
            }
        }
    }

    /**
     * 结束位于指定类Activity上面的所有Activity，若栈中不存在对应activity 则不处理
     *
     * @param cls 指定Activity类
     */
    public void finishAllTopTargetActivityClass(Class<?> cls) {
        // Iteration starts at the bottom and stops at the first match, so with [A1, B, A2, C] and
        // cls A, B, A2 and C are all finished.
        boolean bNotExist = true;// 假设不存在指定Activity类
        Activity target = null;
        Iterator<Activity> iterator = mStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity == null) {
                continue;
            }
            if (activity.getClass().equals(cls)) {
                target = activity;
                bNotExist = false;// 存在指定Activity类
                break;
            }
        }
        if (bNotExist) {
            return;
        }
        finishAllTopTargetActivity(target);
    }

    /**
     * 结束所有Activity
     **/
    public void finishAllActivity() {
        // The loop is capped at the starting size and checks for emptiness on each pass, so it
        // ends even if the stack shrinks during the loop.
        for (int i = 0, size = mStack.size(); i < size; i++) {
            if (mStack.size() > 0) {
                Activity target = mStack.pop();
                if (target != null) {
                    target.finish();
                }
            } else {
                break;
            }
        }
    }
}
