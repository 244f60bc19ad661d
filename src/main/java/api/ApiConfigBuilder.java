package api;

import com.selbetia.icplcqm.model.PlantItemModel;
import com.selbetia.icplcqm.util.PrefStore;

/**
 * Base URL of the selected plant's own server, http://STATIC_IP:PORT/, from the stored plant.
 */
public class ApiConfigBuilder {

    public String build() {
        // A plant must already be stored; with none, the plant is null and the next line throws
        // NullPointerException.
        PlantItemModel plant = PrefStore.getInstance().getModel().getPlantItemModel();
        return "http://" + plant.getStaticIp() + ":" + plant.getPort() + "/";
    }
}
