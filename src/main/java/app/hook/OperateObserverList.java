/*
 * Observer list whose listeners get a no-argument callback per location access.
 */
package app.hook;

public class OperateObserverList extends ObserverList<OperateObserverList.OperateListener, Object> {

    public interface OperateListener {

        void onOperate();

    }

}
