/*
 * Holds one list entry as plain mutable fields with getters and setters. It has no logic or
 * validation, so callers must set each field they need.
 */
package be.ralbelio.rma.leach.fleach.gui;

/**
 * An entry of the contaminant list in step 6: a substance with its properties, or a heading.
 */
public class ContaminantItem
{
  private String name;
  private boolean selectable;
  private boolean newContaminant;
  /**
   * Until set, the five numbers are 0.0 and the flags false, so an unset item looks the same as
   * one set to zero.
   */
  private double s, h, da, koc, threshold;

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public boolean isSelectable()
  {
    return selectable;
  }

  public void setSelectable(boolean selectable)
  {
    this.selectable = selectable;
  }

  public boolean isNewContaminant()
  {
    return newContaminant;
  }

  public void setNewContaminant(boolean newContaminant)
  {
    this.newContaminant = newContaminant;
  }

  public double getS()
  {
    return s;
  }

  public void setS(double s)
  {
    this.s = s;
  }

  public double getH()
  {
    return h;
  }

  public void setH(double h)
  {
    this.h = h;
  }

  public double getDa()
  {
    return da;
  }

  public void setDa(double da)
  {
    this.da = da;
  }

  public double getKoc()
  {
    return koc;
  }

  public void setKoc(double koc)
  {
    this.koc = koc;
  }

  public double getThreshold()
  {
    return threshold;
  }

  public void setThreshold(double threshold)
  {
    this.threshold = threshold;
  }

  /**
   * Returns the name unchanged, or null if none was set, so a component that renders items through
   * toString shows that name.
   */
  @Override
  public String toString()
  {
    return name;
  }
}
