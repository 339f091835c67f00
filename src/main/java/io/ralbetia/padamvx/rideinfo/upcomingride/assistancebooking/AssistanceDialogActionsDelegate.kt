package io.ralbetia.padamvx.rideinfo.upcomingride.assistancebooking

/** A screen that offers the ride assistance actions (change, cancel) in its menu. */
interface AssistanceDialogActionsDelegate
