/*
 * Pushes an AdasConfig into the AdasInterface object held by the inherited AdasInterfaceImp state,
 * reading the adasInterface field and invoking its setAdasConfig method through reflection.
 */
package app.adas.ext;

import android.content.Context;

import com.drarilio.adas.AdasInterfaceImp;
import com.drarilio.adas.adas.AdasInterface;
import com.drarilio.data.AdasConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AdasConfigApplier extends AdasInterfaceImp {

    public AdasConfigApplier(Context context) {
        super(context);
    }


    public void applyConfig(AdasConfig config) {
        try {
            // 获取 AdasInterfaceImp 中的字段 adasInterface
            Field mField = AdasInterfaceImp.class.getDeclaredField("adasInterface");
            mField.setAccessible(true);
            AdasInterface mInterface = (AdasInterface) mField.get(this);

            // 获取 AdasInterface 中的方法 setAdasConfig
            Method setAdasConfig = AdasInterface.class.getDeclaredMethod("setAdasConfig", new Class[]{AdasConfig.class});
            setAdasConfig.setAccessible(true);
            setAdasConfig.invoke(mInterface, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
