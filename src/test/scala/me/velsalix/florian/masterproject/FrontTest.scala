/*
 * Exercises the front end: one test captures the console output of tests6 and looks for expected
 * text, and the other checks that rules reject a goal they must not prove.
 */
package me.velsalix.florian.masterproject

import front.fol.FOL.{*, given}
import front.parser.FrontMacro.*
import front.proof.Proof.*
import front.theory.SetTheory.*
import legacy.test.front.tests6
import org.junit.Assert.*
import org.junit.Test

class FrontTest {
  @Test def provesAndPrints(): Unit = {
    val out = java.io.ByteArrayOutputStream()
    Console.withOut(out)(tests6())
    for (s <- Seq("\n⊢ ¬(?s ∈ ∅)\n", " ⊢ U(∅) = ∅\n0: ", "(?t ∈ ?s ⇒ ?t ∈ ?s)\n⊢ (", " ⊢ U(P(?s)) = ?s\n"))
      assertTrue(s, out.toString("UTF-8").contains(s))
  }

  @Test def refuses(): Unit = {
    given ProofEnvironment = newSetTheoryEnvironment()
    val g = sequent"⊢ ∀y. ∅ ⊆ y ⇔ ∀z. z ∈ ?t ⇒ z ∈ y"
    val t = RuleParameters(AssignedFunction(Notations.t, Notations.t))
    // ?t occurs in g, so the fresh instantiation fails; the rewrite swaps ∈ arguments, which norm
    // never sorts; the instantiated definition needs ?t to stand for both ∅ and ?t.
    for (r <- Seq(introRImp, introRForallS(t), rewrite(sequent"⊢ ∀y. ∅ ⊆ y ⇔ ∀z. z ∈ y ⇒ z ∈ ?t"), justificationInst(elimRForallS(t)(asJustified(definitionSubset)).get)))
      assertEquals(r.name, None, r.premises(g))
    assertThrows(classOf[RuntimeException], () => ProofMode(g).asTheorem())
    assertThrows(classOf[RuntimeException], () => asJustified(g.right.head))
  }
}
