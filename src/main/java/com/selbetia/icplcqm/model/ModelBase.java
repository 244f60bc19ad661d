package com.selbetia.icplcqm.model;

/**
 * Declares no members; subclasses get nothing from it.
 */
public abstract class ModelBase {

    // Leave Empty

}
