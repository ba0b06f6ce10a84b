package com.brirera.acsqzc.model;

import java.io.Serializable;

/**
 * The ad that SeedingAdService is started for.
 */
public class AdInfoModel implements Serializable {
}
