// Stand-in for the drone SDK's ProductKey: the connected product's values.
package dji.sdk.keyvalue.key;

import dji.sdk.keyvalue.value.product.ProductType;

public final class ProductKey {
    private ProductKey() {
    }

    public static final DJIKeyInfo<ProductType> KeyProductType = new DJIKeyInfo<>("KeyProductType");
}
