// Stand-in for the barcode scanner's start result.
package scanstate;

public final class StartResult {
    public final Long textureId;
    public final Double width;
    public final Double height;
    public final Integer torchState;
    public final Integer cameraCount;

    public StartResult(Long textureId, Double width, Double height, Integer torchState, Integer cameraCount) {
        this.textureId = textureId;
        this.width = width;
        this.height = height;
        this.torchState = torchState;
        this.cameraCount = cameraCount;
    }
}
