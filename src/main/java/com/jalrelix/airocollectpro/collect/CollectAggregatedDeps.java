package com.jalrelix.airocollectpro.collect;

/** Aggregated Hilt dependencies, component definitions and root of the component tree. */
@k1.a_2(
    aggregatedDeps = {
      y1.a_2.class,
      y1.b.class,
      y1.c_2.class,
      y1.d_2.class,
      y1.e_2.class,
      y1.f_2.class,
      y1.g_2.class,
      y1.h_2.class,
      y1.i_2.class,
      y1.j_2.class,
      y1.k_2.class,
      y1.l_2.class,
      y1.m_2.class,
      y1.n_2.class,
      y1.o_2.class,
      y1.p_2.class,
      y1.q_2.class,
      y1.r_2.class,
      y1.s.class,
      y1.t_2.class,
      y1.u_2.class,
      y1.v_2.class
    },
    defineComponentDeps = {
      r1.a_2.class,
      r1.b.class,
      r1.c_2.class,
      r1.d_2.class,
      r1.e_2.class,
      r1.f_2.class,
      r1.g_2.class,
      r1.h_2.class,
      r1.i_2.class,
      r1.j_2.class,
      r1.k_2.class,
      r1.l_2.class,
      r1.m_2.class,
      r1.n_2.class,
      r1.o_2.class
    },
    rootDeps = i1.a_2.class)
public final class CollectAggregatedDeps {}
