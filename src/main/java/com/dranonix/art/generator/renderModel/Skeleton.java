/*
 * Holds a pose as 18 point slots plus a Port carrying viewport width, height, relative center and
 * rotation, all tagged with a long id. Ids come from a static counter guarded by idLock.
 * loadConfig reads that counter from KvStore and saveConfig writes it back, so loading before
 * creating skeletons lets new ids carry on from the stored value. The per-field Port accessors are
 * marked @JsonIgnore, so Jackson sees only id, points and port as properties.
 */
package com.dranonix.art.generator.renderModel;

import com.fasterxml.jackson.annotation.JsonIgnore;

import app.files.KvStore;

public class Skeleton {
  public static final long NOT_A_SKELETON = -1;
  
  private static final String MMKV_SKELETON_ID = "Skeleton";
  private static final Object idLock = new Object();
  
  private static long globalId = 0;
  
  private static final int POINT_NUM = 18;
  
  private long id;
  private Point[] points;
  private final Port port;
  
  /**
   * Returns the current counter and then advances it, so two calls give consecutive ids.
   */
  public static long genId() {
    synchronized (idLock) {
      // Every id is taken through genId, under the lock.
      return globalId++;
    }
  }
  
  public static void loadConfig() {
    globalId = KvStore.getInstance().getLong(MMKV_SKELETON_ID);
  }
  
  public static void saveConfig() {
    KvStore.getInstance().putLong(MMKV_SKELETON_ID, globalId);
  }
  
  public Skeleton() {
    id = genId();
    points = new Point[18];
    port = new Port();
  }
  
  /**
   * A copy keeps the source's id rather than taking a new one, and gets its own Port and Point
   * objects; a null source yields a fresh skeleton with a new id.
   */
  public Skeleton(Skeleton skeleton) {
    if (skeleton == null) {
      this.id = genId();
      this.points = new Point[18];
      this.port = new Port();
      return;
    }
    this.id = skeleton.id;
    this.port = new Port(skeleton.port);
    // this.points is still null here, so this returns only when the source has no points array,
    // leaving the copy without one too.
    if (skeleton.points == this.points) {
      return;
    }
    this.points = new Point[18];
    for (int i = 0; i < skeleton.points.length; i++) {
      this.points[i] = new Point(skeleton.points[i]);
    }
  }
  
  public long getId() {
    return id;
  }
  
  public Point[] getPoints() {
    return points;
  }
  
  public Port getPort() {
    return port;
  }
  
  @JsonIgnore
  public int getPortH() {
    return port.height;
  }
  
  @JsonIgnore
  public float getPortRatioCenterX() {
    return port.ratioCenterX;
  }
  
  @JsonIgnore
  public float getPortRatioCenterY() {
    return port.ratioCenterY;
  }
  
  @JsonIgnore
  public int getPortW() {
    return port.width;
  }
  
  @JsonIgnore
  public float getRotation() {
    return port.rotation;
  }
  
  /**
   * Copies the id, the port values and fresh Point copies into this object. The Port object itself
   * is kept because the field is final, and an existing points array is reused with its slots
   * overwritten.
   */
  @JsonIgnore
  public void set(Skeleton other) {
    if (other == this) {
      return;
    }
    this.id = other.id;
    this.port.set(other.port);
    if (this.points == null) {
      this.points = new Point[POINT_NUM];
    }
    for (int i = 0; i < other.points.length; i++) {
      this.points[i] = new Point(other.points[i]);
    }
  }
  
  public void setId(long id) {
    this.id = id;
  }
  
  /**
   * Keeps the caller's array itself, unlike set, which copies each point.
   */
  public void setPoints(Point[] points) {
    this.points = points;
  }
  
  /**
   * Copies the values into the existing Port instead of replacing it.
   */
  public void setPort(Port port) {
    this.port.set(port);
  }
  
  @JsonIgnore
  public void setPortH(int portH) {
    port.height = portH;
  }
  
  
  @JsonIgnore
  public void setPortRatioCenterX(float portRatioCenterX) {
    port.ratioCenterX = portRatioCenterX;
  }
  
  @JsonIgnore
  public void setPortRatioCenterY(float portRatioCenterY) {
    port.ratioCenterY = portRatioCenterY;
  }
  
  @JsonIgnore
  public void setPortW(int portW) {
    port.width = portW;
  }
  
  @JsonIgnore
  public void setRotation(float rotation) {
    port.rotation = rotation;
  }
}
