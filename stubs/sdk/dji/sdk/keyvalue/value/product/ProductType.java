// Stand-in for the drone SDK's ProductType: connected aircraft model.
package dji.sdk.keyvalue.value.product;

public enum ProductType {
    DJI_MINI_4_PRO, UNKNOWN
}
